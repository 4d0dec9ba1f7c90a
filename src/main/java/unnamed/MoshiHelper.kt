/*
 * Serializes and parses JSON through one shared Moshi instance that includes
 * KotlinJsonAdapterFactory. fromJson takes its target type either from an explicit Type or from
 * the reified T. TypeToken captures a generic Type from an anonymous subclass so it can be passed
 * as that explicit argument.
 */
package unnamed

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

object MoshiHelper {

    /**
     * configure your moshi like this
     */
    val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * use it like this
     * MoshiHelper.fromJson <T> (json,object : MoshiHelper.TypeToken<List<String>>(){}.type)
     */
    inline fun <reified T> fromJson(json: String, type: Type? = null): T? {
        // An explicit type wins; otherwise the reified T becomes a Java Type, so a type like
        // List<String> keeps its element type.
        val typez = type ?: typeOf<T>().javaType

        return moshi.adapter<T>(typez).fromJson(json)
    }

    inline fun <reified T> toJson(t: T) = moshi.adapter<T>().toJson(t)!!

    abstract class TypeToken<T> {
        /**
         * eg: private Type type = new TypeToken<List<String>>(){}.getType();
         */
        var type: Type

        init {
            val superClass = javaClass.genericSuperclass
            // Index 0 is the T of the direct superclass. The token must therefore be an anonymous
            // subclass such as object : TypeToken<List<String>>(){}; otherwise the cast fails.
            type = (superClass as ParameterizedType).actualTypeArguments[0]
        }
    }
}
