/*
 * Tells whether the code runs in the app's main process. It finds this pid among ActivityManager's
 * running processes and compares that process name with the package name.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context

/**
 * 获取当前进程名称
 * @param context 上下文符
 * @return 当前进程名称
 */
private fun currentProcessName(context: Context): String {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningApps = manager.runningAppProcesses
    for (processInfo in runningApps) {
        if (processInfo.pid == android.os.Process.myPid()) {
            return processInfo.processName
        }
    }
    // With no matching entry the empty name comes back, so isMainProcess reports false.
    return ""
}

/**
 * 是否为app进程
 * @param context
 */
fun isMainProcess(context: Context): Boolean {
    val currentProcessName = currentProcessName(context)
    return context.packageName == currentProcessName
}
