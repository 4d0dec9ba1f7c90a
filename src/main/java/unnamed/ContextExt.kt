package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.util.ToastUtil

/**
 * Copies text to the system clipboard, and shows toasts through ToastUtil either with the calling
 * context or with the App instance. The CharSequence overloads default to a long toast and the
 * string-resource overload to a short one.
 */
inline fun Context.copyTextIntoClipboard(text: CharSequence?, label: String = "") {
    // Null or empty text returns early, so the clipboard keeps its old contents.
    if (text.isNullOrEmpty()) {
        return
    }
    // The safe cast means that if the service is not a ClipboardManager, nothing is copied and
    // nothing is thrown.
    val cm = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    cm?.setPrimaryClip(ClipData.newPlainText(label, text))
}

fun Context.showToast(message: CharSequence, duration: Int = Toast.LENGTH_LONG) {
    ToastUtil.showToast(this, message, duration)
}

/**
 * The receiver is ignored and App.instance is passed instead.
 */
fun Context.showToastAll(message: CharSequence, duration: Int = Toast.LENGTH_LONG) {
    ToastUtil.showToast(App.instance, message, duration)
}

fun Context.showToast(@StringRes message: Int, duration: Int = Toast.LENGTH_SHORT) {
    ToastUtil.showToast(this, message, duration)
}
