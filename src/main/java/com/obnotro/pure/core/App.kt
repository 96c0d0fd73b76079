/*
 * Sets up the app process and shows app-wide popups and dialogs over whatever activity is on
 * screen. In the main process it starts logging, analytics, Crashlytics, the emoticon database and
 * an RxJava error handler, and registers for EventBus events. Activity lifecycle callbacks keep a
 * count of started activities to tell foreground from background, and track the resumed activity
 * in curActivity for the event handlers to draw on. On each return to the foreground a timer holds
 * isLockStatus true until UserManager.freezeTime elapses, then reposts the last scene. The
 * companion instance is assigned first in onCreate, and the other steps read it.
 */
package com.obnotro.pure.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import cn.ralsavik.keyboard.ChatKeyboardView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.chibatching.kotpref.Kotpref
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.linkzhang.xloglibrary.L
import com.tencent.mars.xlog.Log
import com.obnotro.pure.BuildConfig
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.config.Constants
import com.obnotro.pure.event.CommentsEvent
import com.obnotro.pure.event.ReceiveGiftEvent
import com.obnotro.pure.event.ReceiveSystemMsgEvent
import com.obnotro.pure.event.SceneChangeEvent
import com.obnotro.pure.event.UpdateVersionEvent
import com.obnotro.pure.event.ZoomEvent
import com.obnotro.pure.http.callback.Convert.toJson
import com.obnotro.pure.http.dns.HttpDnsHelper
import com.obnotro.pure.http.dns.IPModel
import com.obnotro.pure.im.IMClient
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.imlib.base.IMSConfig
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.model.ReviewEvent
import com.obnotro.pure.mvp.video.call.BaseVideoChatActivity
import com.obnotro.pure.mvp.video.call.agora.AgoraVideoChatActivity
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity
import com.obnotro.pure.mvvm.home.UserHomePageActivity
import com.obnotro.pure.mvvm.home.comments.CommentsDialog
import com.obnotro.pure.mvvm.login.LoginActivity
import com.obnotro.pure.mvvm.main.MainActivity
import com.obnotro.pure.mvvm.msg.chat.ChatActivity
import com.obnotro.pure.mvvm.msg.notifications.SystemNotificationsActivity
import com.obnotro.pure.mvvm.record.VideoRecordActivity
import com.obnotro.pure.mvvm.report.ReviewDialogActivity
import com.obnotro.pure.notifi.NotificationFactory
import com.obnotro.pure.notifi.NotificationID
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.statistical.FbCount
import com.obnotro.pure.statistical.Firebase
import com.obnotro.pure.utils.AppLanguageUtil
import com.obnotro.pure.utils.DateUtils
import com.obnotro.pure.utils.DrawableUtils.setDrawableEnd
import com.obnotro.pure.utils.EventWrap
import com.obnotro.pure.utils.PackageUtils
import com.obnotro.pure.utils.ProcessUtils
import com.obnotro.pure.utils.RxUtils
import com.obnotro.pure.utils.SystemUtils
import com.obnotro.pure.utils.ViewUtils.setOnClickListener
import com.obnotro.pure.utils.ViewUtils.setText
import com.obnotro.pure.widgets.dialog.DialogFactory
import com.obnotro.pure.widgets.dialog.DialogFactory.showVipLevelUpgrade
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class App : Application() {
    /**
     * Collects the timers that dismiss the top popups 5000 ms after they are shown.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Set on resume only for AppCompatActivity instances and set to null on every pause, so
     * between a pause and the next qualifying resume the event handlers see null and show nothing.
     */
    var curActivity: AppCompatActivity? = null
        private set

    /**
     * Timer started on each move to the foreground; releaseDisposable cancels it when the app
     * leaves the foreground or after it has fired.
     */
    private var mLockDisposable: Disposable? = null
    /**
     * Number of activities started but not yet stopped; the 0 to 1 and 1 to 0 transitions mark
     * foreground and background.
     */
    private var mActivityCount = 0
    /**
     * Starts true and is set back to true on every return to the foreground; only the freeze timer
     * in onAppForeground sets it to false. Other classes can read it but not write it.
     */
    var isLockStatus = true
        private set
    /**
     * Last foreground state passed to onAppForeground, compared against the new value to find real
     * transitions.
     */
    private var isAppForeground = false
    override fun onCreate() {
        super.onCreate()
        // Must come before everything below, because initSDK and the event handlers reach the
        // application through App.instance.
        instance = this
        Kotpref.init(instance.applicationContext)
        // Clears the checking flag at every process start, whatever value it held before.
        IPModel.isChecking = false
        // initSDK returns at once outside the main process, so secondary processes skip EventBus
        // and SDK setup but still run the language and DNS steps below.
        initSDK()
        //多语言-切换
        AppLanguageUtil.changeLanguage(this)

        // 初始化 本地DNS
        HttpDnsHelper.preParseHost(if (Constants.DEBUG) "https://api-test.service.example" else "https://api.service.example")
    }

    private fun initSDK() {
        // All the work below, including EventBus registration, happens only in the main process;
        // onTerminate checks the same condition before unregistering.
        if (!ProcessUtils.isMainProcess(instance)) return
        // Registration is what makes the @Subscribe handlers in this class receive events.
        EventBus.getDefault().register(this)
        SystemUtils.init()
        initLog()
        FirebaseApp.initializeApp(instance)
        Count.getInstance().addStatistical(Firebase(instance))
        Count.getInstance().addStatistical(FbCount(instance))
        initFacebook()
        // Called only so the LoginManager singleton is created during startup.
        LoginManager.getInstance()
        setRxJavaErrorHandler()
        // The emoticon database is built only when the check reports it is not already set up, so
        // later launches skip the work.
        if (!ChatKeyboardView.isEmoticonsDBInitSuccess(instance)) {
            ChatKeyboardView.initEmoticonsDB(instance, true, ArrayList())
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                // Moving from activity A to activity B starts B (count 2) before A stops (count
                // 1), so switching screens never reports a background transition.
                mActivityCount++
                if (mActivityCount == 1) onAppForeground(true)
            }

            override fun onActivityResumed(activity: Activity) {
                // A resumed activity that is not an AppCompatActivity leaves curActivity as null,
                // because the earlier pause already cleared it.
                if (activity is AppCompatActivity) curActivity = activity
                // Posts a scene on every resume, so the scene follows the activity now in front.
                changeScene(true)
                // The event name is the activity's simple class name with "onResume" appended, for
                // example "MainActivityonResume".
                Count.getInstance().onEvent(activity.javaClass.simpleName + "onResume")
            }

            override fun onActivityPaused(activity: Activity) {
                curActivity = null
                Count.getInstance().onEvent(activity.javaClass.simpleName + "onPause")
            }

            override fun onActivityStopped(activity: Activity) {
                mActivityCount--
                if (mActivityCount == 0) onAppForeground(false)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(commentsEvent: CommentsEvent) {
        // Needs a chat message with a non-empty cid; otherwise the comments dialog is not opened.
        if (commentsEvent.vChatMsg == null || TextUtils.isEmpty(commentsEvent.vChatMsg!!.cid))
            return
        if (curActivity == null) return
        // Opens the comments screen from the current activity with the message, the evaluation
        // config, the user info and the call duration carried by the event.
        CommentsDialog.startActivity(curActivity,
            commentsEvent.vChatMsg, commentsEvent.evaluateConfigResponse,
            commentsEvent.userInfoResponse, commentsEvent.callingTime)
    }


    override fun onTerminate() {
        super.onTerminate()
        // Only the main process registered with EventBus, so only the main process unregisters.
        if (!ProcessUtils.isMainProcess(this)) return
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SceneChangeEvent) {
        // Logs the stored scene and the incoming one, for example "scene receive 2 => 5".
        L.v("SceneChange", String.format(Locale.ENGLISH, "scene receive %d => %d",
            UserManager.userScene, event.scene))
        // Both the old and the new scene go to the IM client, so the stored scene is read here
        // before it is replaced on the next line.
        IMClient.getInstance().sendSceneCommand(UserManager.userScene, event.scene)
        UserManager.userScene = event.scene
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReviewEvent(event: ReviewEvent) {
        // No review prompt is shown during a video call, while waiting for a call to connect, or
        // while a review dialog is already in front.
        if (curActivity is AgoraVideoChatActivity
            || curActivity is CallingWaitActivity
            || curActivity is ReviewDialogActivity
        ) {
            return
        }
        // The click statistic is logged before the review screen opens.
        Count.getInstance().onEvent("click_bad_review_notice")
        ReviewDialogActivity.startActivity(curActivity, event.evaluate_type, event.level,
            event.name, event.aid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSystemMsgEvent(receiveSystemMsgEvent: ReceiveSystemMsgEvent) {
        // Only system messages are handled, and only while an activity is available to host the
        // UI.
        if (receiveSystemMsgEvent.message.isSystemMsg && curActivity != null) {
            // A VIP message shows the level-upgrade dialog, then copies the new level into the
            // local user info.
            if (receiveSystemMsgEvent.message.msgContentType == MessageType.MessageContentType.VIP.msgContentType) {
                //自己vip等级提高通知！
                showVipLevelUpgrade(curActivity as FragmentActivity,
                    receiveSystemMsgEvent.message.vipLevel)
                //更新本地的用户信息
                UserInfo.vipLevel = receiveSystemMsgEvent.message.vipLevel
            } else if (receiveSystemMsgEvent.message.msgContentType == MessageType.MessageContentType.THANKS_MSG.msgContentType) {
                // A thanks message reuses the top-popup layout with sender name, text, formatted
                // time and round avatar.
                val rootView: View = LayoutInflater.from(curActivity).inflate(R.layout.dialog_top_recharge_msg, null)
                val title: TextView = rootView.findViewById(R.id.title)
                val leftImg: ImageView = rootView.findViewById(R.id.left_img)
                val subTitle: TextView = rootView.findViewById(R.id.subTitle)
                val endTitle: TextView = rootView.findViewById(R.id.endTitle)
                setText(title, receiveSystemMsgEvent.message.name)
                setText(subTitle, receiveSystemMsgEvent.message.msg)
                setText(endTitle, DateUtils.getFormatTime(receiveSystemMsgEvent.message.timestamp))
                ImageLoader.getInstance()
                    .display(instance, ImageConfig
                        .Builder()
                        .url(receiveSystemMsgEvent.message.head)
                        .setCircle()
                        .into(leftImg)
                        .build())
                val mPopupWindow: PopupWindow = DialogFactory.createTopRechargeMsgPop(rootView)
                // Tapping the popup logs a click, closes the popup and opens the system
                // notifications list.
                setOnClickListener(rootView) {
                    Count.getInstance().onEvent("recharge_popup_click_to_msg")
                    mPopupWindow.dismiss()
                    SystemNotificationsActivity.startActivity(curActivity)
                }
                // If the popup is not tapped, it closes itself after 5000 ms.
                mCompositeDisposable.add(RxUtils.delay(5000).subscribe {
                    mPopupWindow.dismiss()
                })
            }
        }
    }

    /**
     * Maps the state to a scene. In the foreground, with a user logged in, a user home page maps
     * to profile, video recording to record, and any other activity to unknown, while MainActivity
     * posts nothing here. In the background it posts the background scene whether or not anyone is
     * logged in.
     */
    private fun changeScene(fore: Boolean) {
        if (fore) {
            if (UserManager.isLogin()) {
                // Runs right after curActivity is assigned on resume, so a resumed activity that
                // is not an AppCompatActivity leaves curActivity null and posts SCENE_UNKNOWN.
                if (curActivity !is MainActivity) {
                    if (curActivity is UserHomePageActivity) {
                        EventWrap.postScene(UserManager.SCENE_USER_PROFILE)
                    } else if (curActivity is VideoRecordActivity) {
                        EventWrap.postScene(UserManager.SCENE_USER_RECORD)
                    } else {
                        EventWrap.postScene(UserManager.SCENE_UNKNOWN)
                    }
                }
            }
        } else {
            EventWrap.postScene(UserManager.SCENE_BACKGROUND)
        }
    }

    //处理app前后台切换
    private fun onAppForeground(foreground: Boolean) {
        L.d("VideoChat", "onAppForeground= " + this.isAppForeground + "->" + foreground + ",isLockStatus=" + isLockStatus)
        // The lock timer starts only on a false-to-true transition, so the freeze period counts
        // from the moment the app comes to the front.
        if (!isAppForeground && foreground) {
            isLockStatus = true
            mLockDisposable = RxUtils.delay(UserManager.freezeTime.toLong())
                .subscribe {
                    // The unlock takes effect only if the app is still in the foreground when the
                    // delay ends. It then clears the lock, drops the timer and reposts the last
                    // scene.
                    if (isAppForeground) {
                        isLockStatus = false
                        releaseDisposable()
                        EventWrap.postScene(EventWrap.getLastScene())
                    }
                }
        } else if (isAppForeground && !foreground) {
            // Leaving the foreground cancels a pending unlock, so isLockStatus stays true until a
            // later foreground stay lasts the full freeze time.
            releaseDisposable()
        }
        // Updated only after the transition checks above, which compare against the previous
        // value.
        isAppForeground = foreground
        if (UserManager.isLogin()) {
            // The IM client is told of foreground and background only while a user is logged in.
            IMClient.getInstance().setAppStatus(if (foreground) IMSConfig.APP_STATUS_FOREGROUND else IMSConfig.APP_STATUS_BACKGROUND)
        }
        if (!foreground) {
            // On the move to the background, posts the background scene and flushes buffered log
            // lines to the log file.
            changeScene(false)
            L.flush()
        }
    }

    private fun releaseDisposable() {
        // Does nothing when no timer is pending, so it can be called from both the timer and the
        // background path.
        if (mLockDisposable != null && !mLockDisposable!!.isDisposed) {
            mLockDisposable!!.dispose()
            mLockDisposable = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateVersionEvent) {
        // With no activity to attach the dialog to, the update prompt is dropped.
        if (curActivity == null) return
        val maskActivity = MaterialDialog(curActivity!!)
        maskActivity.title(R.string.new_version)
        maskActivity.message(R.string.update_info_simple)
        maskActivity.positiveButton(R.string.update) {
            // "Update" opens this package's detail page through PackageUtils.
            PackageUtils.launchAppDetail(curActivity, packageName)
        }
        maskActivity.negativeButton(R.string.later) {
            it.dismiss()
        }
        maskActivity.show()
    }

    fun showGiftDialog(event: ReceiveGiftEvent) {
        // Only events with status 0 are shown.
        if (event.status != 0) return
        // In the foreground a top popup is shown; in the background a system notification is
        // posted instead.
        if (isAppForeground) {
            // No popup for gifts from the user whose chat is currently open.
            if (TextUtils.equals(UserManager.currentChatAid, event.model.sendId)) return
            if (curActivity == null) return
            val rootView: View = LayoutInflater.from(curActivity).inflate(R.layout.dialog_top_recharge_msg, null)
            val title: TextView = rootView.findViewById(R.id.title)
            val leftImg: ImageView = rootView.findViewById(R.id.left_img)
            val subTitle: TextView = rootView.findViewById(R.id.subTitle)
            setDrawableEnd(subTitle, R.drawable.ic_msg_gift)
            val endTitle: TextView = rootView.findViewById(R.id.endTitle)
            setText(title, event.model.sendName)
            setText(subTitle, getString(R.string.gift_click_tip))
            setText(endTitle, DateUtils.getDateHourString(event.model.timestamp))
            ImageLoader.getInstance()
                .display(instance, ImageConfig
                    .Builder()
                    .url(event.model.head)
                    .setCircle()
                    .into(leftImg)
                    .build())
            val mPopupWindow: PopupWindow = DialogFactory.createTopRechargeMsgPop(rootView)
            setOnClickListener(rootView) {
                Count.getInstance().onEvent("recharge_popup_click_to_msg")
                mPopupWindow.dismiss()
                // During a video chat the chat intent is not started directly; it is posted in a
                // ZoomEvent for the EventBus subscriber that handles it.
                if (curActivity is BaseVideoChatActivity) {
                    val intent: Intent = Intent(curActivity, ChatActivity::class.java)
                    // The extras are the same in both branches: the gift model as JSON plus the
                    // sender's id, name and avatar.
                    intent.putExtra("Data", toJson(event.model))
                    intent.putExtra("aid", event.model.sendId)
                    intent.putExtra("name", event.model.sendName)
                    intent.putExtra("head", event.model.head)
                    EventBus.getDefault().post(ZoomEvent(intent))
                } else {
                    val intent = Intent(curActivity, ChatActivity::class.java)
                    intent.putExtra("Data", toJson(event.model))
                    intent.putExtra("aid", event.model.sendId)
                    intent.putExtra("name", event.model.sendName)
                    intent.putExtra("head", event.model.head)
                    curActivity?.startActivity(intent)
                }
            }
            mCompositeDisposable.add(RxUtils.delay(5000).subscribe {
                mPopupWindow.dismiss()
            })
        } else {
            // An empty sender name is replaced with the app name before the notification is built.
            if (TextUtils.isEmpty(event.model.sendName)) {
                event.model.sendName = getString(R.string.app_name)
            }
            NotificationFactory.createNotifyForReceiveGift(this, event.model, NotificationID.CHAT_GIFT_ID)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveGiftMessage(event: ReceiveGiftEvent) {
        // Gifts marked toAll go to the broadcast popup; all others take the personal gift path
        // with its foreground and background handling.
        if (event.model.toAll) {
            showVipGiftBroadcast(event)
        } else {
            showGiftDialog(event)
        }
    }

    private fun showVipGiftBroadcast(event: ReceiveGiftEvent) {
        // Broadcasts appear only in the foreground with a current activity; otherwise they are
        // dropped without a notification.
        if (isAppForeground && curActivity != null) {
            val rootView: View = LayoutInflater.from(curActivity).inflate(R.layout.dialog_top_recharge_msg, null)
            val title: TextView = rootView.findViewById(R.id.title)
            val leftImg: ImageView = rootView.findViewById(R.id.left_img)
            val subTitle: TextView = rootView.findViewById(R.id.subTitle)
            setDrawableEnd(subTitle, R.drawable.ic_msg_gift)
            val endTitle: TextView = rootView.findViewById(R.id.endTitle)
            setText(title, getString(R.string.vip_gift_broadcast_title))
            setText(subTitle, getString(R.string.vip_gift_broadcast_content, event.model.sendName,
                event.model.receiveName))
            setText(endTitle, DateUtils.getDateHourString(event.model.timestamp))
            ImageLoader.getInstance()
                .display(instance, ImageConfig
                    .Builder()
                    .url(event.model.head)
                    .setCircle()
                    .into(leftImg)
                    .build())
            // Built here as a full-width, wrap-height, focusable popup with the shared popup
            // animation, not through DialogFactory.
            val mPopupWindow: PopupWindow = PopupWindow(rootView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            mPopupWindow.setAnimationStyle(R.style.pop_animation)
            // The view was inflated from curActivity, so its context is that activity; the popup
            // is anchored to the activity's content view at the top edge.
            mPopupWindow.showAtLocation((rootView.context as Activity).findViewById<View>(android.R.id.content),
                Gravity.TOP, 0, 0)
            mCompositeDisposable.add(RxUtils.delay(5000).subscribe {
                mPopupWindow.dismiss()
            })
        }
    }

    /**
     * RxJava 2 with no error handler passes undeliverable errors to the thread's uncaught
     * exception handler. This handler absorbs them instead: it unwraps UndeliverableException,
     * ignores IO and interruption errors, logs and reports null-pointer, illegal-argument and
     * illegal-state errors to Crashlytics, and only logs a warning for anything else.
     */
    private fun setRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler { throwable ->
            var throwable: Throwable = throwable
            if (throwable is UndeliverableException) {
                // The wrapped cause is what gets classified below, so a wrapped IOException is
                // ignored just like a direct one.
                throwable = throwable.cause!!
            }
            if (throwable is IOException) {
                return@setErrorHandler
            }
            if (throwable is InterruptedException) {
                return@setErrorHandler
            }
            if (throwable is NullPointerException || throwable is IllegalArgumentException) {
                L.e(throwable)
                FirebaseCrashlytics.getInstance().recordException(throwable)
            } else if (throwable is IllegalStateException) {
                L.e(throwable)
                FirebaseCrashlytics.getInstance().recordException(throwable)
            } else {
                L.w("Rxjava", "unhandler exception=" + throwable)
            }
        }
    }

    private fun initFacebook() {
        // Worked example with 8 processors: MAXIMUM_POOL_SIZE = max(2, min(7, 4)) = 4 and the
        // executor gets 4 core and 17 maximum threads. With 1 processor: max(2, min(0, 4)) = 2,
        // giving 2 core and 3 maximum threads.
        val CORE_POOL_SIZE: Int = Runtime.getRuntime().availableProcessors()
        val MAXIMUM_POOL_SIZE: Int = Math.max(2, Math.min(CORE_POOL_SIZE - 1, 4))
        val KEEP_ALIVE_SECONDS: Int = 30
        // With this bounded queue, threads beyond the core count start only after 128 tasks are
        // waiting. When both the queue and the pool are full, DiscardOldestPolicy drops the oldest
        // queued task.
        val sPoolWorkQueue: BlockingQueue<Runnable> = LinkedBlockingQueue(128)
        val sThreadFactory: ThreadFactory = object : ThreadFactory {
            private val mCount: AtomicInteger = AtomicInteger(1)
            override fun newThread(r: Runnable): Thread {
                // Threads are named "AsyncTask #1", "AsyncTask #2" and so on, in creation order.
                return Thread(r, "AsyncTask #" + mCount.getAndIncrement())
            }
        }
        val threadPoolExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
            MAXIMUM_POOL_SIZE,
            CORE_POOL_SIZE * 2 + 1,
            KEEP_ALIVE_SECONDS.toLong(),
            TimeUnit.SECONDS,
            sPoolWorkQueue,
            sThreadFactory,
            ThreadPoolExecutor.DiscardOldestPolicy()
        )
        // Core threads also end after 30 idle seconds, so an idle pool shrinks to zero.
        threadPoolExecutor.allowCoreThreadTimeOut(true)
        // The executor is handed to the Facebook SDK before app events are activated, so the SDK's
        // background work runs on this pool.
        FacebookSdk.setExecutor(threadPoolExecutor)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        AppEventsLogger.activateApp(this)
        FacebookSdk.setIsDebugEnabled(false)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        // Crashlytics collection is switched on as the last step of Facebook setup.
        initCrash()
    }

    private fun initCrash() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    private fun initLog() {
        // Log files take INFO and above with the app name as file prefix, console output is turned
        // off, and the maximum file size is 40 * 1024 = 40960.
        L.config(this)
            .setIsSecondWrap(false)
            .setsFilePrefix(getString(R.string.app_name))
            .setFileFilter(Log.LEVEL_INFO)
            .setConsoleFilter(Log.LEVEL_VERBOSE)
            .setLog2FileSwitch(true)
            .setMaxFileSize(40 * 1024L)
            .setConsoleSwitch(false)
            .build()
        // Writes the system info line first, so each log starts with device details.
        L.d(Log.getSysInfo())
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Passes the trim level on to Glide so its memory caches shrink with the system's request.
        Glide.get(this).trimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // On low memory, Glide's memory cache is cleared completely.
        Glide.get(this).clearMemory()
    }

    fun showLoginDialog() {
        // Without a current activity the login prompt is not shown.
        if (curActivity == null) return
        val maskActivity = MaterialDialog(curActivity!!)
        maskActivity.title(R.string.dialog_title)
        maskActivity.message(R.string.go_login_warning)
        maskActivity.positiveButton(android.R.string.ok) {
            // "OK" opens the login screen with the dialog's window context.
            LoginActivity.startActivity(it.windowContext)
        }
        maskActivity.negativeButton(R.string.dialog_comments_maybe_later)
        maskActivity.show()
    }

    companion object {
        @JvmStatic
        fun getUserAgent(): String {
            // Formats the user_agent string resource with the build's version name.
            return instance.getString(R.string.user_agent, BuildConfig.VERSION_NAME)
        }

        /**
         * Accessing it before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var instance: App
    }
}
