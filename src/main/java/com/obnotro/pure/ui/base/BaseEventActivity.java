/*
 * Base activity that counts screens opened from a notification, listens on the default EventBus
 * for the login-required message, applies the chosen app language and offers a main-thread
 * Handler. Registration in onCreate is paired with unregistration in onDestroy, where pending
 * Handler work is also dropped.
 */
package com.obnotro.pure.ui.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.obnotro.pure.R;
import com.obnotro.pure.notifi.NotificationID;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.utils.AppLanguageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseEventActivity extends AppCompatActivity {
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //统计打开页面
        Intent intent = getIntent();
        if (intent != null) {
            // A positive notifiId extra marks a launch from a notification; the event name joins
            // the id and the class's simple name, e.g. id 3 on a class named HomeActivity gives
            // push_3_HomeActivity.
            int notifiId = intent.getIntExtra("notifiId", 0);
            if (notifiId > 0) {
                if (notifiId == NotificationID.CHAT_VIDEO_ID) {
                    Count.getInstance().onEvent("push_" + notifiId + "_" + getClass().getSimpleName());
                } else {
                    Count.getInstance().onEvent("push_" + notifiId + "_" + getClass().getSimpleName());
                }
            }
        }

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Runs before subclasses inflate their layouts, so their views load with the selected
        // locale.
        AppLanguageUtil.changeLanguage(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(String loginMsg) {
        // Any posted String equal to the please_login text closes every registered activity still
        // alive.
        if (TextUtils.equals(loginMsg,getString(R.string.please_login))){
            finish();
        }
    }

    /**
     * 获取当前Activity用于UI相关操作的Handler
     *
     * @return Handler
     */
    protected Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }
        return mHandler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service lookups are served from the application context instead of this activity's
        // context; every other service goes through the normal chain.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }
}
