// Stands in for the synthetic view properties kotlin-android-extensions generated for layout activity_login.
package kotlinx.android.synthetic.main.activity_login

import com.brivivan.shenhuo.R
import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)!!
/**
 * Each property re-runs findViewById on the Activity's window at every access and asserts non-null
 * with `!!`, so reading it from an Activity with another layout throws NullPointerException.
 */
val Activity.login_root_fl: FrameLayout get() = findViewById(R.id.login_root_fl)!!
/**
 * Every read of the phone text goes through a fresh lookup; keeping the EditText in a local avoids
 * repeating it within one handler.
 */
val Activity.login_phone_et: EditText get() = findViewById(R.id.login_phone_et)!!
val Activity.login_pwd_et: EditText get() = findViewById(R.id.login_pwd_et)!!
val Activity.login_verification_code_et: EditText get() = findViewById(R.id.login_verification_code_et)!!
val Activity.login_send_verifi_tv: TextView get() = findViewById(R.id.login_send_verifi_tv)!!
/**
 * protocol_check_img is also declared by other layout packages with the Activity receiver, so
 * importing two of them makes the name ambiguous.
 */
val Activity.protocol_check_img: ImageView get() = findViewById(R.id.protocol_check_img)!!
val Activity.set_login_confirm_tv: TextView get() = findViewById(R.id.set_login_confirm_tv)!!
val Activity.login_pwd_go_tv: TextView get() = findViewById(R.id.login_pwd_go_tv)!!
val Activity.login_verify_tv: TextView get() = findViewById(R.id.login_verify_tv)!!
/**
 * The declared RelativeLayout type is enforced on access; giving this id a different class in the
 * layout makes reads throw ClassCastException.
 */
val Activity.login_verification_code_rl: RelativeLayout get() = findViewById(R.id.login_verification_code_rl)!!
val Activity.login_psw_rl: RelativeLayout get() = findViewById(R.id.login_psw_rl)!!
val Activity.login_register_tv: TextView get() = findViewById(R.id.login_register_tv)!!
val Activity.login_look_img: ImageView get() = findViewById(R.id.login_look_img)!!
val Activity.login_privacy_policy_tv: TextView get() = findViewById(R.id.login_privacy_policy_tv)!!
val Activity.login_agreement_tv: TextView get() = findViewById(R.id.login_agreement_tv)!!
