/*
 * Puts a list of key-value pairs into an Intent, choosing the typed putExtra overload that matches
 * each value's runtime type.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * put extras
 */
fun Intent.putExtras(vararg extras: Pair<String, Any?>) {
    if (extras.isEmpty()) return
    extras.forEach { (key, extra) ->
        when (extra) {
            is Int -> {
                putExtra(key, extra.toInt())
            }
            is Byte -> {
                putExtra(key, extra.toByte())
            }
            is Char -> {
                putExtra(key, extra.toChar())
            }
            is Long -> {
                putExtra(key, extra.toLong())
            }
            is Float -> {
                putExtra(key, extra.toFloat())
            }
            is Short -> {
                putExtra(key, extra.toShort())
            }
            is Double -> {
                putExtra(key, extra.toDouble())
            }
            is Boolean -> {
                putExtra(key, extra)
            }
            is Bundle -> {
                putExtra(key, extra)
            }
            is String -> {
                putExtra(key, extra)
            }
            is IntArray -> {
                putExtra(key, extra)
            }
            is ByteArray -> {
                putExtra(key, extra)
            }
            is CharArray -> {
                putExtra(key, extra)
            }
            is LongArray -> {
                putExtra(key, extra)
            }
            is FloatArray -> {
                putExtra(key, extra)
            }
            is ShortArray -> {
                putExtra(key, extra)
            }
            is DoubleArray -> {
                putExtra(key, extra)
            }
            is BooleanArray -> {
                putExtra(key, extra)
            }
            is CharSequence -> {
                putExtra(key, extra)
            }
            is Parcelable -> {
                putExtra(key, extra)
            }
            is ArrayList<*> -> {
                putExtra(key, extra)
            }
            is Array<*> -> {
                // isArrayOf checks the array's runtime element type, not its contents. Arrays
                // created as Array<String>, Array of a Parcelable type, or Array<CharSequence> use
                // their typed overloads.
                when {
                    extra.isArrayOf<String>() -> {
                        @Suppress("UNCHECKED_CAST")
                        putExtra(key, extra as Array<out String?>)
                    }
                    extra.isArrayOf<Parcelable>() -> {
                        @Suppress("UNCHECKED_CAST")
                        putExtra(key, extra as Array<out Parcelable?>)
                    }
                    extra.isArrayOf<CharSequence>() -> {
                        @Suppress("UNCHECKED_CAST")
                        putExtra(key, extra as Array<out CharSequence?>)
                    }
                    else -> {
                        // Any other array reaches this branch, such as an Array<Any> that holds
                        // only strings, and is stored as a Serializable.
                        @Suppress("UNCHECKED_CAST")
                        putExtra(key, extra as Serializable)
                    }
                }
            }
        }
    }
}
