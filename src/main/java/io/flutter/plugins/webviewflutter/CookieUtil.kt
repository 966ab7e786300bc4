/*
 * Stores cookies in the shared WebView cookie store and persists them. setHllCookies builds
 * name=value strings with a seven-day Expires attribute and passes them, all under the one DOMAIN
 * key, to setCookies. setCookies adds Domain and Path, skips empty entries, then flushes or syncs
 * depending on API level.
 */
package io.flutter.plugins.webviewflutter

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import java.util.Date

object CookieUtil {
    private const val DOMAIN = ".webapp.example"
    @JvmStatic
    fun setHllCookies(ctx: Context, cookies: Map<String, String>) {
        // Cookies expire seven days from now
        val dataLater = Date(System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000).toGMTString()
        val cookieList: MutableList<String> = ArrayList()
        for ((key, value) in cookies) {
            cookieList.add(key + "=" + value + ";" + "Expires=" + dataLater)
        }
        setCookies(ctx, mapOf<String, List<String>>(DOMAIN to cookieList))
    }

    @JvmStatic
    fun setCookies(ctx: Context, cookies: Map<String, List<String>>) {
        // The legacy sync manager must be created before the getInstance call in the pre-Lollipop
        // branch.
        CookieSyncManager.createInstance(ctx)
        CookieManager.getInstance().setAcceptCookie(true)
        for (cookie in cookies) {
            if (TextUtils.isEmpty(cookie.key) || cookie.value.size == 0) {
                continue
            }
            val domain: String = cookie.key
            val values: List<String> = cookie.value
            for (value in values) {
                if (TextUtils.isEmpty(value)) {
                    continue
                }
                // For example, with DOMAIN, "a=1;Expires=…" becomes
                // "a=1;Expires=…;Domain=.webapp.example;Path=/".
                val setCookie = value + ";" + "Domain=" + domain + ";Path=/"
                CookieManager.getInstance().setCookie(domain, setCookie)
            }
        }
        // From Lollipop on, flush writes the cookies to storage and replaces the deprecated sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }
}
