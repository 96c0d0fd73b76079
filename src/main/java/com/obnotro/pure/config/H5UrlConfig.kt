package com.obnotro.pure.config

import android.content.Context
import com.obnotro.pure.mvvm.activity.WebViewActivity

/**
 * The app's H5 pages, opened in WebViewActivity with the page's own title.
 */
object H5UrlConfig {
    private const val H5_HOST = "https://policy.app.example"

    /**
     * Explains auto replies in the user's language; fromDialog tells the page it was opened from
     * the auto-reply reminder dialog.
     */
    fun h5AutoReply(context: Context, fromDialog: Boolean, language: String?) {
        val url = "$H5_HOST/auto-reply.html?lang=${language ?: ""}&from_dialog=${if (fromDialog) 1 else 0}"
        WebViewActivity.startActivity(context, url)
    }
}
