/*
 * Must be initialised before anything else. Only the first init call registers the handlers and
 * the connectivity receiver, but every init call re-initialises the shared client with the current
 * uid, session and server address and connects again. The client calls back into this object for
 * the version, scene, token and clock it needs, and for status changes, which are posted on
 * EventBus. Every send passes its message straight to the client with true as the second argument.
 * Reconnects, including those on network changes, do nothing until init has stored the app.
 */
package com.obnotro.pure.im

import android.content.IntentFilter
import android.net.ConnectivityManager
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.BuildConfig
import com.obnotro.pure.R
import com.obnotro.pure.core.App
import com.obnotro.pure.core.AppInfo
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.event.ConnectIMSuccessEvent
import com.obnotro.pure.event.ForcedOfflineEvent
import com.obnotro.pure.im.handler.GiftMessageHandler
import com.obnotro.pure.im.handler.MatchChatRequestHandler
import com.obnotro.pure.im.handler.MatchCommandHandler
import com.obnotro.pure.im.handler.SysNotificationHandler
import com.obnotro.pure.im.handler.TextChatMessageHandler
import com.obnotro.pure.im.handler.UpdateMoneyHandler
import com.obnotro.pure.im.handler.VideoChatCommandHandler
import com.obnotro.pure.im.handler.VideoChatRequestHandler
import com.obnotro.pure.imlib.base.IMSClientFactory
import com.obnotro.pure.imlib.handler.AckMessageHandler
import com.obnotro.pure.imlib.handler.MessageHandlerFactory
import com.obnotro.pure.imlib.listener.IMSConnectStatusListener
import com.obnotro.pure.imlib.listener.OnEventListener
import com.obnotro.pure.imlib.msg.ConnectionStatus
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.imlib.msg.impl.FucSceneMsg
import com.obnotro.pure.imlib.msg.impl.SendChangeScene
import com.obnotro.pure.imlib.msg.impl.SendMatchCommand
import com.obnotro.pure.imlib.msg.impl.SendTextChatMessage
import com.obnotro.pure.imlib.msg.impl.SendVideoChatCommand
import com.obnotro.pure.model.IMMsgModel
import com.obnotro.pure.utils.NetWorkUtils
import org.greenrobot.eventbus.EventBus

/**
 * The app's side of the IM connection: starts TCPClient with the user's uid, session and the IM
 * address, registers the push handlers, supplies the client state and turns connection changes
 * into events.
 */
class IMClient private constructor() : OnEventListener, IMSConnectStatusListener {
    /**
     * Every send, heartbeat, reset and close goes through this one client; it is also the only
     * object handed to a handler, the ack handler.
     */
    private val client = IMSClientFactory.getIMSClient()
    /**
     * Null until the first init, so it serves both as the already-initialised flag and as the
     * Context for strings, the receiver and the network check.
     */
    private var app: App? = null

    /**
     * A repeated call skips the one-time setup but still re-runs client.init with the values
     * UserInfo and UserManager hold at that moment, then connects.
     */
    fun init(app: App) {
        if (this.app == null) {
            this.app = app
            registerHandlers()
            // The receiver is registered on the application, not on an activity, and only on the
            // first init, so one receiver exists per process.
            app.registerReceiver(NetworkChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
        // The uid, session and serverIp are read here, so they must already be set when init is
        // called.
        client.init(UserInfo.uid, UserInfo.session, UserManager.serverIp)
        // Both listeners are attached before connect so the first status change and event reach
        // this object.
        client.addEventListener(this)
        client.setConnectStatusListener(this)
        client.connect()
    }

    private fun registerHandlers() {
        // Each handler is keyed by the msgType of its MessageType; a second handler for the same
        // type would go to the same key.
        MessageHandlerFactory.addHandler(MessageType.SERVER_RECEIVED_ACK.msgType, AckMessageHandler(client))
        MessageHandlerFactory.addHandler(MessageType.RECV_SINGLE_CHAT.msgType, TextChatMessageHandler())
        MessageHandlerFactory.addHandler(MessageType.RECV_VIDEO_CHAT_COMMAND.msgType, VideoChatCommandHandler())
        MessageHandlerFactory.addHandler(MessageType.RECV_GIFT.msgType, GiftMessageHandler())
        MessageHandlerFactory.addHandler(MessageType.RECV_VIDEO_CHAT_REQUEST.msgType, VideoChatRequestHandler())
        MessageHandlerFactory.addHandler(MessageType.RECV_MATCH_VIDEO_CHAT_REQUEST.msgType, MatchChatRequestHandler())
        MessageHandlerFactory.addHandler(MessageType.REC_UPDATE_MONEY.msgType, UpdateMoneyHandler())
        MessageHandlerFactory.addHandler(MessageType.REC_SYS_NOTIFICATION.msgType, SysNotificationHandler())
        MessageHandlerFactory.addHandler(MessageType.RECV_REAL_MATCH_COMMAND.msgType, MatchCommandHandler())
    }

    fun onNetworkChange() = reconnect()

    fun reconnect() {
        // Before init there is no connection to reset, so the call is dropped.
        if (app != null) client.resetConnect()
    }

    fun logout() = client.close()

    fun setAppStatus(status: Int) = client.setAppStatus(status)

    fun sendHeartBeat() {
        // Heartbeats are only sent while the client reports an active connection.
        if (client.isActive) client.sendHeartBeatMsg()
    }

    fun sendChatCommand(action: Int, cid: String?, aid: String?, reason: Int) =
        client.sendMsg(SendVideoChatCommand(action, cid, aid, reason), true)

    fun sendFucScene(scene: Int, aid: String?) = client.sendMsg(FucSceneMsg(scene, aid), true)

    /**
     * SendMatchCommand takes its arguments in another order than this method: matchId first and
     * action third.
     */
    fun sendMatchCommand(action: Int, matchId: String?, aid: String?, reason: Int) =
        client.sendMsg(SendMatchCommand(matchId, aid, action, reason), true)

    /**
     * When model.userInfo is null, a null name is sent.
     */
    fun sendChatMsg(model: IMMsgModel, type: Int) =
        client.sendMsg(SendTextChatMessage(model.msgType, model.msgBody, type, model.toUid, model.userInfo?.name), true)

    fun sendSceneCommand(oldScene: Int, newScene: Int) = client.sendMsg(SendChangeScene(oldScene, newScene), true)

    override fun onChanged(status: ConnectionStatus) {
        L.i("IM", "connection status $status")
        when (status) {
            ConnectionStatus.CONNECTED -> EventBus.getDefault().post(ConnectIMSuccessEvent())
            // The text comes from app's resources; before init app is null and msg stays null.
            ConnectionStatus.KICK_OUT -> EventBus.getDefault().post(ForcedOfflineEvent().apply { msg = app?.getString(R.string.forced_offline) })
            else -> Unit
        }
    }

    override fun getVersionCode() = BuildConfig.VERSION_CODE

    override fun getClientSystem() = CLIENT_SYSTEM_ANDROID

    override fun getStatus() = UserManager.userStatus

    override fun getScene() = UserManager.userScene

    override fun getToken(): String = UserInfo.session

    override fun getCid(): String = UserManager.getCid()

    /**
     * This is the client's estimate of server time: with a local clock of 1,000,500 ms and a
     * timeDiff of 500, it reports 1,000,000.
     */
    override fun getSystemTimestamp() = System.currentTimeMillis() - AppInfo.timeDiff

    /**
     * Reports false before init, because there is no Context to check the network with.
     */
    override fun isNetworkAvailable() = app?.let { NetWorkUtils.isNetworkConnected(it) } ?: false

    companion object {
        private const val CLIENT_SYSTEM_ANDROID = 1
        /**
         * Built on the first getInstance call; Kotlin's default lazy mode is synchronized, so
         * concurrent first calls share one instance.
         */
        private val sInstance by lazy { IMClient() }

        /**
         * JvmStatic lets Java callers write IMClient.getInstance().
         */
        @JvmStatic
        fun getInstance() = sInstance
    }
}
