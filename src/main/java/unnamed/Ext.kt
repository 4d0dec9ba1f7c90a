/*
 * Shortcuts for fragment transactions, resource lookups and the app's package version, all on
 * Context, View or AppCompatActivity receivers. addFragment and replaceFragment both go through
 * inTransaction. The version helpers both read packageInfo.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * add fragment
 */
inline fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { add(frameId, fragment) }
}

/**
 * get color
 */
inline fun Context.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * fragment manager
 */
fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commit()
}

/**
 * package info
 */
inline fun Context.packageInfo(): PackageInfo = packageManager.getPackageInfo(packageName, 0)

/**
 * replace fragment
 */
inline fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { replace(frameId, fragment) }
}

/**
 * get string resource
 */
inline fun Context.text(@StringRes textRes: Int): String = resources.getString(textRes)

/**
 * version code
 */
@Suppress("DEPRECATION")
@SuppressLint("ObsoleteSdkInt")
fun Context.versionCode(): Long {
    // Below P, the int code is widened, so a code of 42 becomes 42L. From P on, the long value is
    // returned unchanged.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        packageInfo().versionCode.toLong()
    else packageInfo().longVersionCode
}

/**
 * version name
 */
inline fun Context.versionName(): String = packageInfo().versionName

/**
 * view get string
 */
inline fun View.text(@StringRes textRes: Int): String = context.text(textRes)
