// Stands in for the synthetic view properties kotlin-android-extensions generated for layout activity_register.
package kotlinx.android.synthetic.main.activity_register

import com.brivivan.shenhuo.R
import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * tool_bar, title_activity, protocol_check_img and the two agreement text views share names with
 * properties in other layout packages; importing two such packages makes those bare names
 * ambiguous.
 */
val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)!!
val Activity.title_activity: LinearLayout get() = findViewById(R.id.title_activity)!!
val Activity.register_confirm_tv: TextView get() = findViewById(R.id.register_confirm_tv)!!
/**
 * Each read performs a new findViewById on the Activity and throws via `!!` when the id is absent
 * from its current layout.
 */
val Activity.register_login_phone_et: EditText get() = findViewById(R.id.register_login_phone_et)!!
val Activity.register_login_verification_code_et: EditText get() = findViewById(R.id.register_login_verification_code_et)!!
/**
 * Declared as TextView; reading it casts the found view, so a view of another class under this id
 * throws ClassCastException.
 */
val Activity.register_login_send_verifi_tv: TextView get() = findViewById(R.id.register_login_send_verifi_tv)!!
val Activity.protocol_check_img: ImageView get() = findViewById(R.id.protocol_check_img)!!
val Activity.login_agreement_tv: TextView get() = findViewById(R.id.login_agreement_tv)!!
val Activity.login_privacy_policy_tv: TextView get() = findViewById(R.id.login_privacy_policy_tv)!!
