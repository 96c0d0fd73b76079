/*
 * Drives periodic resending of one outgoing message. The constructor schedules a task that first
 * fires after the client's resend interval and then repeats at that interval. Each run removes the
 * message from the client's timeout manager if the connection is closed, and skips the run if less
 * than a second has passed since the last counted one. Otherwise it resends while under the
 * client's resend count, and past that count it removes the message and asks the client to
 * reconnect. cancel stops both the task and the timer thread.
 */
package com.obnotro.pure.imlib.msg;

import android.util.Log;

import com.obnotro.pure.imlib.base.IMSClientInterface;
import com.obnotro.pure.imlib.msg.base.Message;

import java.util.Timer;
import java.util.TimerTask;

public class MsgTimeoutTimer extends Timer {
    private IMSClientInterface imsClient;
    private Message msg;
    private int currentResendCount;
    private MsgTimeoutTask task;
    /**
     * Starts at 0, so the first run always passes the one-second check.
     */
    private long lastSendTime;

    public MsgTimeoutTimer(IMSClientInterface imsClient, Message msg) {
        this.imsClient = imsClient;
        this.msg = msg;
        this.task = new MsgTimeoutTask();
        // Scheduling in the constructor makes the timer live as soon as it is built; an interval
        // of zero or less makes Timer.schedule throw.
        super.schedule(task, imsClient.getResendInterval(), imsClient.getResendInterval());
    }

    public void sendMsg() {
        Log.i("IM","正在重发消息，message="+msg.getHeader().getMsgId());
        imsClient.sendMsg(msg,false);
    }

    public Message getMsg(){
        return msg;
    }

    @Override
    public void cancel() {
        if(task != null) {
            task.cancel();
            task = null;
        }
        super.cancel();
    }

    private class MsgTimeoutTask extends TimerTask {

        @Override
        public void run() {
            //物理连接断开了
            if(imsClient.isClosed()) {
                // Removal through the manager also cancels this timer, so no further runs follow.
                if(imsClient.getMsgTimeoutTimerManager() != null)
                    imsClient.getMsgTimeoutTimerManager().removeById(msg.getHeader().getMsgId());

                return;
            }

            //控制1秒之内调一次
            long currentTime = System.currentTimeMillis();
            if((currentTime - lastSendTime) < 1000) {
                return;
            }
            lastSendTime = currentTime;

            currentResendCount++;
            if (currentResendCount > imsClient.getResendCount()) {
                // Example with a resend count of 3: runs one to three resend, and the fourth run
                // removes the timer and triggers a reconnect.
                imsClient.getMsgTimeoutTimerManager().removeById(msg.getHeader().getMsgId());

                //重连
                Log.d("IM","消息发送失败，重连");
                imsClient.resetConnect();
                currentResendCount = 0;
            } else {
                sendMsg();
            }
        }
    }
}
