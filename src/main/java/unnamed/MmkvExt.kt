/*
 * Wraps reads, writes and removals on the default MMKV instance by key, so every function here
 * shares one store. A getter only sees what the matching put wrote under the same key.
 */
package unnamed

import android.os.Parcelable
import com.tencent.mmkv.MMKV

fun getMkvBoolValue(keStr: String, defaultValue: Boolean = false): Boolean {
    // If the key is missing, defaultValue is returned, which is false unless given.
    return MMKV.defaultMMKV().decodeBool(keStr, defaultValue)
}

fun putMkvBoolValue(keStr: String, valueBool: Boolean) {
    MMKV.defaultMMKV().encode(keStr, valueBool)
}

/**
 * tClass lets MMKV rebuild the Parcelable. The result is nullable for a missing key.
 */
fun <T : Parcelable> getMkvObjectValue(keStr: String, tClass: Class<T>): T? {
    return MMKV.defaultMMKV().decodeParcelable(keStr, tClass)
}

fun <T : Parcelable> putMkvObjectValue(keStr: String, valuePar: T) {
    MMKV.defaultMMKV().encode(keStr, valuePar)
}

fun getMkvStrValue(keStr: String): String {
    // A missing key yields the empty-string default passed here.
    return MMKV.defaultMMKV().decodeString(keStr, "")
}

fun putMkvStrValue(keStr: String, valueStr: String) {
    MMKV.defaultMMKV().encode(keStr, valueStr)
}

fun getMkvIntValue(keStr: String): Int {
    // With no default passed, MMKV's own default is used for a missing key, which is 0. The same
    // holds for the long getter below.
    return MMKV.defaultMMKV().decodeInt(keStr)
}

fun putMkvIntValue(keStr: String, value: Int) {
    MMKV.defaultMMKV().encode(keStr, value)
}

fun getMkvLongValue(keStr: String): Long {
    return MMKV.defaultMMKV().decodeLong(keStr)
}

fun putMkvLongValue(keStr: String, value: Long) {
    MMKV.defaultMMKV().encode(keStr, value)
}

fun removeMkvValue(keStr: String) {
    MMKV.defaultMMKV().removeValueForKey(keStr)
}

fun clearMkvValue() {
    // Removes every key in the default instance, including keys written by code outside these
    // helpers.
    MMKV.defaultMMKV().clearAll()
}
