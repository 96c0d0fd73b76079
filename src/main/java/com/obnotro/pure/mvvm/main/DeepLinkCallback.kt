/*
 * Handles a pending dynamic link in two steps: it first stores any campaign source found under the
 * scionData and _cmp bundles of the link's extensions in UserInfo.source, then turns the link into
 * an intent through RouterUtil.parseUri and starts it from the main activity. Null link data, a
 * missing link or a route that parses to null each end the call quietly.
 */
package com.obnotro.pure.mvvm.main

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.utils.RouterUtil

internal class DeepLinkCallback(val context: Activity, val activity: MainActivity) :
    Function1<PendingDynamicLinkData?, Unit> {
    override fun invoke(pendingDynamicLinkData: PendingDynamicLinkData?) {
        if(pendingDynamicLinkData == null)
            return

        if (pendingDynamicLinkData?.extensions != null) {
            val extensions: Bundle? = pendingDynamicLinkData.extensions
            // Logs only whether the key set is empty, not the keys themselves.
            L.i("Deeplink", "keySet " + extensions!!.keySet().isEmpty())
            // Campaign source reported by the dynamic link analytics data
            val scionData = extensions.getBundle("scionData")
            if (scionData != null) {
                val cmp = scionData.getBundle("_cmp")
                if (cmp != null) {
                    val source = cmp.getString("source")
                    L.d("Deeplink", "source:$source")
                    // A missing source string is stored as an empty string.
                    UserInfo.source = source ?: ""
                }
            }
        }
        // The campaign source is already recorded even when the link is absent and the call
        // returns here.
        val deepLink: Uri = pendingDynamicLinkData.link ?: return
        L.d("Deeplink", deepLink.toString())
        val intent =
            RouterUtil.parseUri(this.context, deepLink.toString()) ?: return
        // Opens the screen the router finds for the link; an unknown route stays on the main screen.
        activity.startActivity(intent)
    }
}
