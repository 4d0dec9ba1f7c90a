package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.util.ArrayList

/**
 * SharedPreferences操作工具类
 */

private const val SP_HOUSEKEEPERHM = "sp_shenhuohui"

/**
 * 获取保存的List的数据
 *
 * @param filename String
 * @param context
 * @param key String
 * @param cls Class<T>
 * @return ArrayList<T>
 */
@JvmOverloads
fun <T> getListValue(filename: String = SP_HOUSEKEEPERHM, context: Context, key: String, cls: Class<T>): ArrayList<T> {
    val sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
    val list = ArrayList<T>()
    val json = sp.getString(key, null)
    // A missing or empty entry yields a new empty list, never null.
    if (json.isNullOrEmpty()) {
        return list
    }
    val gson = Gson()
    val parser = JsonParser()
    // The stored string must be a JSON array; each element is decoded to cls separately because T
    // is erased at runtime.
    val array = parser.parse(json).asJsonArray
    for (elem in array) {
        list.add(gson.fromJson<T>(elem, cls))
    }
    return list
}

/**
 * 保存List数据
 *
 * @param filename String
 * @param context
 * @param key String
 * @param value List<T>
 */
fun <T> putListValue(filename: String = SP_HOUSEKEEPERHM, context: Context, key: String, value: List<T>) {
    val sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
    val edit = sp.edit()
    // An empty list removes the key, so a later read yields an empty list.
    if(value.isEmpty()){
        edit.remove(key)
        edit.apply()
        return
    }
    val json = Gson().toJson(value)
    edit.putString(key, json)
    edit.apply()
}

/**
 * 清空所有数据
 *
 * @param filename String
 * @param context
 */
@JvmOverloads
fun clearSpValue(filename: String = SP_HOUSEKEEPERHM, context: Context) {
    val sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
    val editor = sp.edit()
    editor.clear()
    // Removes every key in the file, not only those written by these helpers.
    editor.apply()
}


/**
 * 获取保存的数据
 *
 * @param filename String
 * @param context
 * @param key String
 * @param defaultVal T
 * @return T
 */
fun <T> getSpValue(filename: String = SP_HOUSEKEEPERHM, context: Context, key: String, defaultVal: T): T {
    val preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
    // The runtime type of defaultVal picks the getter, so it must match the stored type; other
    // types throw.
    return when(defaultVal){
       is Boolean ->   preference.getBoolean(key,defaultVal)
       is String ->   preference.getString(key,defaultVal)
        is Int ->   preference.getInt(key,defaultVal)
        is Long ->   preference.getLong(key,defaultVal)
        is Float ->   preference.getFloat(key,defaultVal)
        is Set<*> ->   preference.getStringSet(key,defaultVal as Set<String>)
        else ->
            throw IllegalArgumentException("Unrecognized default value $defaultVal")

    } as T
}

/**
 * 保存数据
 *
 * @param filename String
 * @param context
 * @param key String
 * @param value Any
 */
fun <T> putSpValue(filename: String = SP_HOUSEKEEPERHM, context: Context, key: String, value: T) {
    val preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
    val editor = preference.edit()
    // Only these six value types can be stored; anything else throws before apply.
    when(value){
        is Boolean -> editor.putBoolean(key,value)
        is String  -> editor.putString(key, value)
        is Int     -> editor.putInt(key, value)
        is Long    -> editor.putLong(key, value)
        is Float   -> editor.putFloat(key, value)
        is Set<*>   -> editor.putStringSet(key, value as Set<String>)
        else ->
            throw UnsupportedOperationException("Unrecognized value $value")

    }
    // apply updates memory at once and writes to disk in the background.
    editor.apply()
}


/**
 * 删除key所对应的值
 */
@JvmOverloads
fun removeSpValue(filename: String = SP_HOUSEKEEPERHM, context: Context, key: String){
    val sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
    sharedPreferences.edit().remove(key).apply()
}

/**
 * The helpers above on the default file, for callers that leave out filename.
 */
fun <T> getSpValue(context: Context, key: String, defaultVal: T): T =
    getSpValue(SP_HOUSEKEEPERHM, context, key, defaultVal)

fun <T> putSpValue(context: Context, key: String, value: T) =
    putSpValue(SP_HOUSEKEEPERHM, context, key, value)

fun <T> putListValue(context: Context, key: String, value: List<T>) =
    putListValue(SP_HOUSEKEEPERHM, context, key, value)
