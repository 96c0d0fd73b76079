/*
 * Starts an outgoing video call from several kinds of user record by building a VideoChatMsg and
 * handing it to CallingWaitActivity.startActivity. On the path that launches the call, each entry
 * point first logs the "chat_request_chat_start" event through Count and then builds the message.
 * That message marks the local user as caller with type 0 and is stamped with
 * System.currentTimeMillis() minus AppInfo.timeDiff. videoPlay and videoPlay2 copy name, gender
 * and is_new from the record and pass a virtual-call flag derived from virtual_online. videoPlay3
 * through videoPlay6 fill gender and is_new with fixed or supplied values and pass false for that
 * flag. The object keeps no state between calls.
 */
package com.obnotro.pure.utils

import android.content.Context

import com.obnotro.pure.core.AppInfo
import com.obnotro.pure.model.VideoChatMsg
import com.obnotro.pure.model.response.CallHistoryResponse
import com.obnotro.pure.model.response.MatchHistoryResponse
import com.obnotro.pure.model.response.TodayResponse
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity
import com.obnotro.pure.statistical.Count

object CallVideoUtil {

    /**
     * Builds the message from infoData's own name, gender and is_new, with the passed aid as the
     * message's aid, then opens the waiting screen.
     */
    fun videoPlay(infoData: UserInfoResponse, aid: String, context: Context) {
        // Kept outside the message because startActivity takes it as its own argument. Only
        // virtual_online == 1 turns it on, so 0 or any other value launches a normal call.
        var isVirtualCall = false

        val msg = when (val value: Any = infoData) {
            is String -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg().apply {
                    isSelfCaller = true
                    this.aid = aid
                    this.type = 0
                    this.name = infoData.name
                    this.gender = infoData.gender
                    this.is_new = infoData.is_new
                    // The local clock is shifted by AppInfo.timeDiff. For example, a
                    // currentTimeMillis of 10,000 with a timeDiff of 3,000 stores 7,000, and a
                    // negative timeDiff moves the stamp forward instead.
                    this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
                    if (infoData.virtual_online == 1) {
                        isVirtualCall = true
                    }
                }
            }
            is Collection<*> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg().apply {
                    isSelfCaller = true
                    this.aid = aid
                    this.type = 0
                    this.name = infoData.name
                    this.gender = infoData.gender
                    this.is_new = infoData.is_new
                    this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
                    if (infoData.virtual_online == 1) {
                        isVirtualCall = true
                    }
                }
            }
            is Map<*, *> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg().apply {
                    isSelfCaller = true
                    this.aid = aid
                    this.type = 0
                    this.name = infoData.name
                    this.gender = infoData.gender
                    this.is_new = infoData.is_new
                    this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
                    if (infoData.virtual_online == 1) {
                        isVirtualCall = true
                    }
                }
            }
            else -> {
                // The event is logged before startActivity runs, so it is recorded even if
                // launching the waiting screen throws.
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg().apply {
                    isSelfCaller = true
                    this.aid = aid
                    this.type = 0
                    this.name = infoData.name
                    this.gender = infoData.gender
                    this.is_new = infoData.is_new
                    this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
                    if (infoData.virtual_online == 1) {
                        isVirtualCall = true
                    }
                }
            }
        }

        // isVirtualCall is read here, after the apply block has run, so it already reflects
        // virtual_online from the record.
        CallingWaitActivity.startActivity(context, msg, isVirtualCall)
    }

    /**
     * Follows the same flow as videoPlay but reads from a UserListResponse.SingleChatBean, using
     * its name, gender, is_new and virtual_online fields.
     */
    fun videoPlay2(infoData: UserListResponse.SingleChatBean, aid: String, context: Context) {
        var isVirtualCall = false

        val msg = when (val value: Any = infoData) {
            is String -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg().apply {
                    isSelfCaller = true
                    this.aid = aid
                    this.type = 0
                    this.name = infoData.name
                    this.gender = infoData.gender
                    this.is_new = infoData.is_new
                    this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
                    if (infoData.virtual_online == 1) {
                        isVirtualCall = true
                    }
                }
            }
            is Collection<*> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg().apply {
                    isSelfCaller = true
                    this.aid = aid
                    this.type = 0
                    this.name = infoData.name
                    this.gender = infoData.gender
                    this.is_new = infoData.is_new
                    this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
                    if (infoData.virtual_online == 1) {
                        isVirtualCall = true
                    }
                }
            }
            is Map<*, *> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg().apply {
                    isSelfCaller = true
                    this.aid = aid
                    this.type = 0
                    this.name = infoData.name
                    this.gender = infoData.gender
                    this.is_new = infoData.is_new
                    this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
                    if (infoData.virtual_online == 1) {
                        isVirtualCall = true
                    }
                }
            }
            else -> {
                // As in videoPlay, the log happens before the message exists, so the count does
                // not depend on the launch succeeding.
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg().apply {
                    isSelfCaller = true
                    this.aid = aid
                    this.type = 0
                    this.name = infoData.name
                    this.gender = infoData.gender
                    this.is_new = infoData.is_new
                    this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
                    if (infoData.virtual_online == 1) {
                        isVirtualCall = true
                    }
                }
            }
        }
        CallingWaitActivity.startActivity(context, msg, isVirtualCall)
    }

    /**
     * Takes aid and name from the call-history record and nothing else from it. There is no
     * virtual-call check, so the waiting screen always receives false.
     */
    fun videoPlay3(infoData: CallHistoryResponse, context: Context) {
        val msg = when (val value: Any = infoData) {
            is String -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            is Collection<*> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            is Map<*, *> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            else -> {
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
        }.apply {
            // Applied to whichever message the when produced, so every branch ends up with
            // identical fields. A branch that returns early skips both this block and the launch.
            isSelfCaller = true
            this.aid = infoData.aid
            this.type = 0
            this.name = infoData.name
            // Gender is fixed at 2 and is_new at false here, regardless of what the record holds.
            this.gender = 2
            this.is_new = false
            this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
        }

        CallingWaitActivity.startActivity(context, msg, false)
    }

    /**
     * Same as videoPlay3 but for a MatchHistoryResponse. Its aid and name fill the message, while
     * gender 2 and is_new false are fixed.
     */
    fun videoPlay4(infoData: MatchHistoryResponse, context: Context) {
        val msg = when (val value: Any = infoData) {
            is String -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            is Collection<*> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            is Map<*, *> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            else -> {
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
        }.apply {
            isSelfCaller = true
            this.aid = infoData.aid
            this.type = 0
            this.name = infoData.name
            this.gender = 2
            this.is_new = false
            this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
        }

        CallingWaitActivity.startActivity(context, msg, false)
    }

    /**
     * Unlike videoPlay3 and videoPlay4, this takes the target from infoData.uid and stores it in
     * the message's aid field.
     */
    fun videoPlay5(infoData: TodayResponse, context: Context) {
        val msg = when (val value: Any = infoData) {
            is String -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            is Collection<*> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            is Map<*, *> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            else -> {
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
        }.apply {
            isSelfCaller = true
            // The record's uid goes into aid, so code reading the message's aid sees this uid.
            this.aid = infoData.uid
            this.type = 0
            this.name = infoData.name
            this.gender = 2
            this.is_new = false
            this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
        }

        CallingWaitActivity.startActivity(context, msg, false)
    }

    /**
     * Uses the passed uid and name for the message and reads only gender from infoData. is_new is
     * forced to false and the call is never flagged virtual.
     */
    fun videoPlay6(infoData: UserInfoResponse, uid: String, name: String, context: Context) {
        val msg = when (val value: Any = infoData) {
            is String -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            is Collection<*> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            is Map<*, *> -> {
                if (value.isEmpty()) return
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
            else -> {
                Count.getInstance().onEvent("chat_request_chat_start")
                VideoChatMsg()
            }
        }.apply {
            isSelfCaller = true
            // aid comes from the uid argument, not from infoData, so the record only supplies
            // gender.
            this.aid = uid
            this.type = 0
            this.name = name
            this.gender = infoData.gender
            this.is_new = false
            this.timestamp = System.currentTimeMillis() - AppInfo.timeDiff
        }

        CallingWaitActivity.startActivity(context, msg, false)
    }

}
