package unnamed

import android.content.Context
import androidx.annotation.ColorRes

/**
 * Function forms of the Context extensions, for callers that pass the context as an argument.
 */
fun color(context: Context, @ColorRes res: Int): Int = context.color(res)

fun versionName(context: Context): String = context.versionName()

fun copyTextIntoClipboard(context: Context, text: CharSequence?, label: String = "") =
    context.copyTextIntoClipboard(text, label)

fun dpToPx(value: Number): Float = value.dpToPx()

fun String.getMkvStrValue(): String = getMkvStrValue(this)
