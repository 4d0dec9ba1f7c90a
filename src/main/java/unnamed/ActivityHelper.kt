/*
 * Tracks the app's live activities through lifecycle callbacks registered in init, then uses that
 * list to finish activities by class and to start new screens from the newest one. Login-gated
 * launches check the ACCESS_TOKEN value before choosing between LoginActivity and the target.
 * Result launches build their intent from the application context and hand the result to a
 * callback or a suspended coroutine. init must run first, because the list is filled and the
 * lateinit context is set only there.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.FragmentManager
import com.brivivan.shenhuo.ui.MainActivity
import com.brivivan.shenhuo.ui.login.LoginActivity
import com.brivivan.shenhuo.view.dialog.BaseDialogFragment
import com.brivivan.shenhuo.view.dialog.ConfirmDialog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ActivityHelper {

    /**
     * Ordered by creation, so the last element is the newest activity still alive; entries leave
     * on destroy, not on finish.
     */
    private val activityList: MutableList<Activity> = arrayListOf()

    fun init(application: Application) {
        applicationContext = application.applicationContext
        // Clearing first means only activities created after this registration are tracked.
        activityList.clear()
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksAdapter(
            onActivityCreated = { activity, _ ->
                activityList.add(activity)
            },
            onActivityDestroyed = {
                activityList.remove(it)
            }
        ))
    }

    fun finish(vararg clazz: Class<out Activity>) {
        for (activity in activityList) {
            // Matches the exact runtime class, so subclasses of a listed class are left running.
            if (clazz.contains(activity::class.java)) {
                activity.finish()
            }
        }
    }

    fun finishAllActivity() {
        for (activity in activityList) {
            activity.finish()
        }
    }

    fun finishTopStackActivity() {
        // Needs at least one tracked activity; on an empty list the index is -1 and the call
        // throws.
        activityList[activityList.size - 1].finish()
    }

    /**
     * Returns the live list itself, so changes a caller makes alter what this helper tracks.
     */
    fun getActivities(): MutableList<Activity> = activityList

    fun showConfirmDialog(
        manager: FragmentManager,
        title: String,
        messageText: String,
        cancelText: String,
        confirmText: String,
        cancelFn: (() -> Unit)? = null,
        confirmFn: () -> Unit,
    ) {
        var dialog: ConfirmDialog? = null
        Bundle().run {
            putBoolean("dialog_back", false)
            putBoolean("dialog_cancelable_touch_out_side", false)
            dialog = BaseDialogFragment.newInstance(ConfirmDialog::class.java, this)
        }
        dialog?.setText(title, messageText, cancelText, confirmText)
        dialog?.show(manager, "confirm_dialog")
        // Listeners are attached after show; a cancel click with no cancelFn runs nothing here.
        dialog?.setOnCancelClick {
            cancelFn?.invoke()
        }
        dialog?.setOnConfirmClick {
            confirmFn.invoke()
        }
    }

    private lateinit var applicationContext: Context

    fun startActivity(clazz: Class<out Activity>, params: Map<String, Any?> = emptyMap()) {
        // The newest tracked activity launches the intent, so an empty list throws here instead of
        // starting anything.
        val topActivity = activityList[activityList.lastIndex]
        topActivity.startActivity(Intent(topActivity, clazz).apply {
            for (map in params) {
                putExtras(map.key to map.value)
            }
        })
    }

    fun startActivityWithExtra(value: Int, key: String, clazz: Class<out Activity>) =
        startActivity(clazz, mapOf(key to value))

    fun startActivityFinishOther(clazz: Class<out Activity>, params: Map<String, Any?> = emptyMap()) {
        startActivity(clazz, params)
        // Example: targeting MainActivity finishes every other tracked class, while targeting
        // another screen finishes everything except MainActivity and that screen's class. The new
        // activity is created after this loop runs, so only instances that already existed are
        // spared.
        if (clazz == MainActivity::class.java) {
            for (activity in activityList) {
                if (activity.javaClass != clazz) {
                    activity.finish()
                }
            }
        } else {
            for (activity in activityList) {
                if (activity.javaClass != clazz && activity.javaClass != MainActivity::class.java) {
                    activity.finish()
                }
            }
        }

    }

    fun startActivity(
        clazz: Class<out Activity>,
        manager: FragmentManager,
        params: Map<String, Any?> = emptyMap()
    ): Boolean {
        val accessToken: String = getMkvStrValue("ACCESS_TOKEN")
        // An empty token opens LoginActivity and returns false, so callers can tell the target was
        // not opened.
        return if (accessToken.isEmpty()) {
            startActivity(LoginActivity::class.java)
            false
        } else {
            startActivity(clazz, params)
            true
        }
    }

    // Same login check as startActivity, but opens the target without forwarding params.
    fun startActivityThree(
        clazz: Class<out Activity>,
        manager: FragmentManager,
        params: Map<String, Any?> = emptyMap()
    ): Boolean {
        val accessToken: String = getMkvStrValue("ACCESS_TOKEN")
        return if (accessToken.isEmpty()) {
            startActivity(LoginActivity::class.java)
            false
        } else {
            startActivity(clazz)
            true
        }
    }

    /**
     * Builds the intent from applicationContext rather than an activity, so init must have run
     * first; each params entry is added through putExtras.
     */
    fun startActivityForResult(
        caller: ActivityResultCaller,
        clazz: Class<out Activity>,
        params: Map<String, Any?> = emptyMap(),
        callback: (ActivityResult) -> Unit
    ) = caller.startActivityForResult(
        Intent(applicationContext, clazz).apply {
            for (map in params) {
                putExtras(map.key to map.value)
            }
        }
    ) {
        callback(it)
    }

    fun startActivityForResult(
        caller: ActivityResultCaller,
        clazz: Class<out Activity>,
        callback: (ActivityResult) -> Unit
    ) = startActivityForResult(caller, clazz, emptyMap(), callback)

    suspend fun startActivityForResult(
        caller: ActivityResultCaller,
        clazz: Class<out Activity>,
    ): ActivityResult = startActivityForResult(caller, clazz, emptyMap())

    /**
     * Suspends until the launched activity returns, then resumes with its ActivityResult; nothing
     * here times out, so the coroutine waits as long as that activity stays open.
     */
    suspend fun startActivityForResult(
        caller: ActivityResultCaller,
        clazz: Class<out Activity>,
        params: Map<String, Any?> = emptyMap()
    ): ActivityResult = suspendCoroutine { continuation ->
        startActivityForResult(caller, clazz, params) {
            continuation.resume(it)
        }
    }

}
