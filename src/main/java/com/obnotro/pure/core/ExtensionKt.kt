/*
 * Gathers Kotlin extension helpers for Android UI and app utilities: clickable highlighted spans,
 * view visibility, margins and measurement, epoch-second date formatting, empty-aware null checks,
 * debug printing of collections, and main-thread scheduling. Main-thread work goes through
 * Global.handler, which doOnMainThreadIdle uses both to post timeouts and, below API 23, to reach
 * the main queue. The OkHttp builder helper installs an SSL socket factory built from the
 * platform's default trust manager. triggerRebirth relaunches the app and then ends the process.
 */
package com.obnotro.pure.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Looper
import android.os.MessageQueue
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.obnotro.pure.widgets.SafeClickListener
import java.security.KeyStore
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

fun SpannableString.setSpannableString(
    content: String,
    highlight: String,
    color: String,
    click: () -> Unit = {}
): SpannableString {
    // Only the first occurrence of highlight is spanned, and if it is absent (start is -1) the
    // receiver comes back unchanged. The offsets come from content but are applied to the
    // receiver, so content should match the receiver's text or setSpan can throw for out-of-range
    // indices.
    val start = content.indexOf(highlight)
    if (start >= 0) {
        val span = object : ClickableSpan() {
            override fun onClick(textView: View) {
                click()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // parseColor takes strings such as "#FF0000"; an unparseable string throws
                // IllegalArgumentException when the span is drawn.
                ds.color = Color.parseColor(color)
                ds.isUnderlineText = true
            }
        }
        setSpan(
            span,
            start,
            start + highlight.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return this
}
fun View.getMeasurements(): Point {
    // Passing UNSPECIFIED as both specs (size 0, mode unspecified) lets the view report its
    // preferred size without parent limits, for example before it is laid out.
    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    val width = measuredWidth
    val height = measuredHeight
    return Point(width, height)
}

fun Context.getSpannableString(
    content: String,
    highlight: String,
    color: String,
    click: () -> Unit = {}
): SpannableString {
    var spannableString = SpannableString(content)
    // Builds a fresh SpannableString from content, so the offsets always fit; content "Read terms"
    // with highlight "terms" gives start 5 and a span over 5 to 10.
    val start = content.indexOf(highlight)
    if (start >= 0) {
        val span = object : ClickableSpan() {
            override fun onClick(textView: View) {
                click()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor(color)
                ds.isUnderlineText = true
            }
        }
        spannableString.setSpan(
            span,
            start,
            start + highlight.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannableString
}

fun Long.toDateString(format: String = "yyyy-MM-dd HH:mm:ss"): String {
    val sdf = SimpleDateFormat(format, Locale.ENGLISH)
    // The receiver is epoch seconds; 60L becomes Date(60000), one minute past the epoch, formatted
    // in the device's default time zone.
    return sdf.format(Date(this * 1000))
}

fun <T, R> notNull(
    input: T?,
    nullCallback: () -> Unit = {},
    callback: (T) -> R
) {
    // Null, an empty String, an empty Collection and an empty Map all go to nullCallback; anything
    // else, including a blank " " string, reaches callback, whose result is discarded.
    if (input == null) {
        nullCallback()
    } else {
        if (input is String) {
            if (input.isEmpty()) {
                nullCallback()
            } else {
                callback(input)
            }
        } else if (input is Collection<*>) {
            if (input.isEmpty()) {
                nullCallback()
            } else {
                callback(input)
            }
        } else if (input is Map<*, *>) {
            if (input.isEmpty()) {
                nullCallback()
            } else {
                callback(input)
            }
        } else {
            callback(input)
        }
    }
}

fun Activity.color(resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

fun View.visible() { visibility = View.VISIBLE }
fun View.isVisible(): Boolean = visibility == View.VISIBLE
fun View.invisible() { visibility = View.INVISIBLE }
fun View.gone() { visibility = View.GONE }

fun OkHttpClient.Builder.ignoreAllSSLErrors(): OkHttpClient.Builder {
    val trustManagerFactory = TrustManagerFactory.getInstance(
        TrustManagerFactory.getDefaultAlgorithm()
    ).apply {
        // A null KeyStore makes the factory load the platform's default trusted CA certificates.
        init(null as KeyStore?)
    }
    // first() throws NoSuchElementException if the factory returns no X509TrustManager.
    val defaultTrustManager = trustManagerFactory.trustManagers
        .filterIsInstance<X509TrustManager>()
        .first()

    val socketFactory = SSLContext.getInstance("TLS").apply {
        val trustManagers = arrayOf<TrustManager>(defaultTrustManager)
        init(null, trustManagers, SecureRandom())
    }.socketFactory

    // This OkHttp overload takes the trust manager along with the socket factory, and both come
    // from the same instance.
    sslSocketFactory(socketFactory, defaultTrustManager)
    return this
}

fun <T> Collection<T>.print(map: (T) -> String): String {
    val sb = StringBuilder()
    // For listOf(1, 2) mapped with toString the output is "\n[\n\t1,\n\t2,\n]"; every element,
    // including the last, gets a trailing comma.
    sb.append("\n[")
    forEach {
        sb.append("\n\t" + map(it) + ",")
    }
    sb.append("\n]")
    return sb.toString()
}

fun <K, V> Map<K, V>.print(map: (V) -> String): String {
    val sb = StringBuilder()
    sb.append("\n{")
    forEach { (key, value) ->
        val v = map(value)
        // Keys are written with their toString and only values pass through map, so mapOf("a" to
        // 1) gives "\n{\n\t[a] = 1\n}".
        sb.append("\n\t[$key] = $v")
    }
    sb.append("\n}")
    return sb.toString()
}

inline fun <reified T : ViewGroup.LayoutParams> View.layoutParams(block: T.() -> Unit) {
    // The block runs only when the current params are of type T; null params or other types are
    // skipped without notice.
    if (layoutParams is T) block(layoutParams as T)
}

fun View.setMargin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    val layoutParams = layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        // All four sides are overwritten, so an omitted argument resets that margin to 0.
        layoutParams.leftMargin = left
        layoutParams.topMargin = top
        layoutParams.rightMargin = right
        layoutParams.bottomMargin = bottom
    }
}

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    // Replaces any click listener set earlier on this view.
    setOnClickListener(safeClickListener)
}

fun isMainThread(): Boolean {
    // myLooper is null on a thread without a Looper, which compares unequal and gives false.
    return Looper.myLooper() == Looper.getMainLooper()
}

fun doOnMainThreadIdle(
        action: () -> Unit,
        timeout: Long? = null
) {
    // Use IdleHandler to perform action
    var timeoutRunnable: Runnable? = null
    val fallbackHandler = MessageQueue.IdleHandler {
        // Removes the pending timeout runnable from Global.handler, so the action runs only once.
        // Returning false drops this idle handler after a single run.
        timeoutRunnable?.let { Global.handler.removeCallbacks(it) }
        action()
        false
    }

    // With a timeout, the action also runs once it expires if the queue never became idle
    fun setupIdleHandler(queue: MessageQueue) {
        if (timeout != null) {
            val runnable = Runnable {
                // On expiry the idle handler is unregistered before action runs, so a later idle
                // moment cannot run it a second time.
                queue.removeIdleHandler(fallbackHandler)
                action()
            }
            timeoutRunnable = runnable
            // timeout is in milliseconds; with null no fallback is posted and action waits for the
            // queue to go idle.
            Global.handler.postDelayed(runnable, timeout)
        }
        queue.addIdleHandler(fallbackHandler)
    }

    if (isMainThread()) {
        // We're already on the main thread so we can get hold of the queue
        val queue = Looper.myQueue()
        setupIdleHandler(queue)
    } else {
        // We're not on the main thread so we need to get the main queue asynchronously
        if (Build.VERSION.SDK_INT >= 23) {
            // Looper.getQueue exists only from API 23, which is why earlier versions go through
            // Global.handler instead.
            val queue = Looper.getMainLooper().queue
            setupIdleHandler(queue)
        } else {
            // API level doesn't allow accessing the main thread queue, we have to use a proxy handler
            Global.handler.post {
                // We're now on the main thread, from here we can get the main queue
                val queue = Looper.myQueue()
                setupIdleHandler(queue)
            }
        }
    }
}

fun triggerRebirth(context: Context, intent: Intent? = null) {
    val i = intent ?: (context.packageManager
        .getLaunchIntentForPackage(context.packageName)
        ?: throw IllegalStateException("no launch intent for ${context.packageName}"))
    // CLEAR_TASK together with NEW_TASK starts the activity as the root of a fresh task and
    // finishes the activities already in it.
    i.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or
        Intent.FLAG_ACTIVITY_CLEAR_TASK
    )
    context.startActivity(i)
    val runtime = Runtime.getRuntime()
    // Ends the process right after the start request, so the relaunched activity comes up in a new
    // process; code after this call never runs.
    runtime.exit(0)
}

fun String.toSafeInt(i: Int = 0): Int {
    return try {
        // "42" gives 42, while any text toInt rejects, such as "", "1.5" or the out-of-range
        // "3000000000", yields i.
        toInt()
    } catch (e: NumberFormatException) {
        i
    }
}
