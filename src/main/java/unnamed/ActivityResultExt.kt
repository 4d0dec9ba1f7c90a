package unnamed

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicInteger

private val resultKeys = AtomicInteger()

/**
 * Starts intent and hands its result to callback. The launcher is registered on the caller's
 * ActivityResultRegistry at the moment of the call (allowed at any time, unlike
 * registerForActivityResult) and unregistered once the result is in.
 */
fun ActivityResultCaller.startActivityForResult(intent: Intent, callback: (ActivityResult) -> Unit) {
    val registry = when (this) {
        is ComponentActivity -> activityResultRegistry
        is Fragment -> requireActivity().activityResultRegistry
        else -> throw IllegalArgumentException("no ActivityResultRegistry for $this")
    }
    var launcher: ActivityResultLauncher<Intent>? = null
    launcher = registry.register(
        "startActivityForResult#${resultKeys.getAndIncrement()}",
        ActivityResultContracts.StartActivityForResult()
    ) {
        launcher?.unregister()
        callback(it)
    }
    launcher.launch(intent)
}
