/*
 * Small Android helpers written as top-level extensions and functions: screen and package queries,
 * string encodings, toolbar and tab tweaks, SDK checks, dp/px conversion, "h:m:s,ms" time parsing,
 * file and directory creation, progress percentages and connectivity checks. They hold no state
 * and do not depend on call order. File creation goes through createOrExistsDir, and the path
 * overload reaches it via getFileByPath and isSpace. The DensityUtils object at the end forwards
 * to some of these helpers.
 */
package com.minobex.readingjourney.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.text.DecimalFormat

/**
 * 获取屏幕宽度px
 */
val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

/**
 * 获取屏幕高度px
 */
val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

/**
 * 获取版本 Name
 */
val Context.versionName: String
    get() {
        val packageManager = packageManager
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        return packageInfo.versionName
    }

/**
 * 获取版本 Code
 */
val Context.versionCode: Long
    @Throws(PackageManager.NameNotFoundException::class)
    get() {
        val packageManager = packageManager
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        // From P on, longVersionCode holds the full 64-bit code. Older releases only have the int
        // versionCode, which is widened to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }
    }

/**
 * base64编码
 */
val String.encodebase64: String
    get() {
        val result = Base64.encodeToString(this.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        // Base64.DEFAULT wraps output into lines of 76 characters, so the breaks are stripped to
        // return a single-line string.
        return result.replace("\n", "").replace("\t", "")
    }

/**
 * MD5编码
 */
val String.md5: String
    get() {
        val hash = MessageDigest.getInstance("MD5")
            .digest(this.toByteArray(Charsets.UTF_8))
        // Signum 1 keeps the 16-byte digest non-negative. toString(16) drops leading zeros, so a
        // digest whose first byte is 0x0f gives 31 digits, and padStart restores 32.
        return BigInteger(1, hash)
            .toString(16)
            .padStart(32, '0')
    }

/**
 * Each listed invisible or separator character is replaced by six characters of literal escape
 * text, a backslash followed by uXXXX. All other text is left unchanged.
 */
val String.quote: String
    get() {
        return replace("\u00a0", "\\u00A0")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
            .replace("\uFEFF", "\\uFEFF")
            .replace("\u200D", "\\u200D")
            .replace("\u200E", "\\u200E")
            .replace("\u200f", "\\u200F")
    }

/**
 * 文字居中显示控件
 */
fun Toolbar.setTitleViewCenter() {
    val titleStr = this.title

    // A known placeholder title is set so the toolbar's title TextView can be found by matching
    // its text. The real title is restored afterwards. Any other direct child TextView showing the
    // same text would also be centered.
    val titleCenter = "TITLE"

    this.title = titleCenter

    for (view in this.children) {
        if (view is TextView) {
            val textString = view.text.toString()
            if (titleCenter == textString) {
                view.gravity = Gravity.CENTER
                val layoutParams = Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams.gravity = Gravity.CENTER
                view.layoutParams = layoutParams
            }
        }
    }

    this.title = titleStr
}

/**
 * 修改icon的间距
 */
fun TabLayout.setIconMarginBottom(bottom: Int) {
    // Only direct children are checked. Only ImageViews whose params are MarginLayoutParams have
    // their bottom margin changed.
    for (view in children) {
        if (view is ImageView) {
            if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin = bottom
            }
        }
    }
}

fun View.setDrawableRight(textView: TextView, resourceId: Int) {
    val drawable = resources.getDrawable(resourceId)
    // setCompoundDrawables draws nothing without bounds, so bounds are set from the drawable's
    // minimum size. The receiver View only supplies the resources.
    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    textView.setCompoundDrawables(null, null, drawable, null)
}

fun fromL() = fromSpecificVersion(Build.VERSION_CODES.LOLLIPOP)

/**
 * 安卓N7.0
 */
fun fromN() = fromSpecificVersion(Build.VERSION_CODES.N)

fun fromSpecificVersion(sdkVersion: Int) = Build.VERSION.SDK_INT >= sdkVersion

fun beforeSpecificVersion(sdkVersion: Int) = Build.VERSION.SDK_INT < sdkVersion

/**
 * Adding 0.5 before truncation rounds to the nearest pixel for positive input. For example,
 * density 2.625 and 3 dp give 7.875 + 0.5 = 8.375, which becomes 8.
 */
fun Context.dp2px(dp: Int) = (resources.displayMetrics.density * dp + 0.5f).toInt()

fun Context.px2dp(px: Int) = (px / resources.displayMetrics.density + 0.5f).toInt()

fun View.dp2px(dp: Int) = (resources.displayMetrics.density * dp + 0.5f).toInt()

fun View.px2dp(px: Int) = (px / resources.displayMetrics.density + 0.5f).toInt()

/**
 * Expects "h:m:s,ms". For example, "01:02:03,450" gives (3600 + 120 + 3) * 1000 + 450 = 3723450.
 * Empty input, a missing field or a non-numeric field returns 0, because the exception is
 * swallowed.
 */
fun getTimerToMs(time: String): Int {
    try {
        if (time.isNotEmpty()) {
            val clockAndMillis = time.split(",")
            val clock = clockAndMillis[0]
            val millis = clockAndMillis[1]
            val clockFields = clock.split(":")
            val h = (clockFields[0].toInt() * 60 * 60)
            val m = clockFields[1].toInt() * 60
            val s = clockFields[2].toInt()
            return (h + m + s) * 1000 + millis.toInt()
        }
    } catch (e: Exception) {

    }
    return 0
}

/**
 * 判断文件是否存在
 *
 * @param file 文件
 * @return `true`: 存在<br></br>`false`: 不存在
 */
fun isFileExists(file: File?): Boolean {
    return file != null && file.exists()
}

fun createOrExistsFile(file: File?): Boolean {
    if (file == null) return false
    // An existing path counts only if it is a regular file, so a directory with that name gives
    // false.
    if (file.exists()) return file.isFile
    // Missing parent directories are created first. A file with no parent gets null here, which
    // fails.
    if (!createOrExistsDir(file.parentFile)) return false
    try {
        return file.createNewFile()
    } catch (e: IOException) {
        e.printStackTrace()
        return false
    }

}

fun createOrExistsDir(file: File?): Boolean {
    // An existing path must be a directory. Otherwise mkdirs creates it together with any missing
    // ancestors.
    return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
}

fun createOrExistsDir(dirPath: String?): Boolean {
    return createOrExistsDir(getFileByPath(dirPath))
}

fun getFileByPath(filePath: String?): File? {
    // isSpace returns true for null, so the non-null assertion is reached only with a real string.
    return if (isSpace(filePath)) null else File(filePath!!)
}

/**
 * Returns true for null, empty or whitespace-only text, and false once any non-whitespace
 * character is found.
 */
fun isSpace(s: String?): Boolean {
    if (s == null) return true
    val len = s.length
    for (i in 0 until len) {
        if (!Character.isWhitespace(s[i])) {
            return false
        }
    }
    return true
}

/**
 * Percentage rounded by the "0" pattern, which rounds half to even: 1 of 3 gives 33, 1 of 8 (12.5)
 * gives 12. A sum of 0 gives 0.
 */
fun getNumProgress(num: Int, sum: Int) = if (sum == 0) 0 else DecimalFormat("0").format((num * 1.0 / (sum * 1.0) * 100)).toInt()


fun isWifiConnected(context: Context): Boolean {
    val cm = context
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = cm.activeNetworkInfo
    // Only the currently active network is checked. If there is no active network, the result is
    // false.
    return activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
}

fun isNetConnected(context: Context): Boolean {
    val cm = context
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = cm.activeNetworkInfo
    // Relies on isAvailable of the active network rather than on its connected state.
    return null != activeNetworkInfo && activeNetworkInfo.isAvailable
}

/**
 * The helpers above under the names callers use them by.
 */
object DensityUtils {
    fun getVersionName(context: Context) = context.versionName
    fun md5(text: String) = text.md5
    fun escapeJsString(text: String) = text.quote
    fun isNougatOrLater() = fromN()
    fun dp2px(context: Context, dp: Int) = context.dp2px(dp)
    fun getScreenWidth(context: Context) = context.screenWidth
    fun toMillis(time: String) = getTimerToMs(time)
    fun calcProgress(num: Int, sum: Int) = getNumProgress(num, sum)
}
