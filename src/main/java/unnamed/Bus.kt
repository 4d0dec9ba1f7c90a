package unnamed

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

/**
 * Thin wrapper over LiveEventBus; the event names are the constants in ChannelKt.
 */
object Bus {

    fun post(key: String, value: Any) {
        LiveEventBus.get<Any>(key).post(value)
    }

    inline fun <reified T> get(key: String): Observable<T> = LiveEventBus.get(key, T::class.java)

    inline fun <reified T> observe(owner: LifecycleOwner, key: String, crossinline onChanged: (T) -> Unit) {
        get<T>(key).observe(owner) { onChanged(it) }
    }
}
