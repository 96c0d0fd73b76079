/*
 * Keeps a fixed catalog of API environments for a single App module and works out which one is
 * current. Reads go through getAppEnvironmentBean: outside debug it always returns the release
 * default, while in debug it loads the saved url, name and alias once from a private
 * SharedPreferences file, matches them against the module's environments and caches the match in
 * sCurrentAppEnvironment. setAppEnvironment writes the same three keys, replaces that cache and
 * notifies registered listeners when the environment changes.
 */
package com.zenbetec.environmentswitcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbetec.environmentswitcher.bean.EnvironmentBean;
import com.zenbetec.environmentswitcher.bean.ModuleBean;
import com.zenbetec.environmentswitcher.listener.OnEnvironmentChangeListener;

import java.util.ArrayList;

/**
 * API 环境切换模块
 *
 * @see #getAppEnvironment(Context, boolean)//获取API环境
 * @see #setAppEnvironment(Context, EnvironmentBean)//设置API环境
 */
public final class EnvironmentSwitcher {

    /**
     * 环境切换监听器{@link OnEnvironmentChangeListener}的列表
     */
    private static final ArrayList<OnEnvironmentChangeListener> ON_ENVIRONMENT_CHANGE_LISTENERS = new ArrayList<>();
    /**
     * 模块消息列表，需要在初始化数据的同时初始化列表项内容
     */
    private static final ArrayList<ModuleBean> MODULE_LIST = new ArrayList<>();

    /**
     * APP模块
     */
    public static final ModuleBean MODULE_APP = new ModuleBean("App", "");

    //App模块的环境信息
    /**
     * APP正式环境
     */
    public static final EnvironmentBean APP_RELEASE_ENVIRONMENT = new EnvironmentBean("release", "https://api.app.example", "正式", MODULE_APP);
    /**
     * APP测试环境
     */
    public static final EnvironmentBean APP_TEST_ENVIRONMENT = new EnvironmentBean("test", "", "测试", MODULE_APP);
    /**
     * APP模块默认的环境，即正式环境
     */
    private static final EnvironmentBean DEFAULT_APP_ENVIRONMENT = APP_RELEASE_ENVIRONMENT;


    //初始化数据的同时，初始化列表项内容
    static {
        // Order matters here: the default is added before the test environment, and the lookup in
        // getAppEnvironmentBean takes the first entry whose url, name and alias all match.
        MODULE_LIST.add(MODULE_APP);

        //把App模块的环境信息加入到App模块的列表中
        MODULE_APP.getEnvironments().add(DEFAULT_APP_ENVIRONMENT);
        MODULE_APP.getEnvironments().add(APP_TEST_ENVIRONMENT);
    }

    /**
     * 添加环境更改监听
     *
     * @param onEnvironmentChangeListener 监听器
     */
    public static void addOnEnvironmentChangeListener(OnEnvironmentChangeListener onEnvironmentChangeListener) {
        // Duplicates are not rejected, so a listener added twice is notified twice per change;
        // remove takes out only one occurrence.
        ON_ENVIRONMENT_CHANGE_LISTENERS.add(onEnvironmentChangeListener);
    }

    /**
     * 移除环境更改监听
     *
     * @param onEnvironmentChangeListener 监听器
     */
    public static void removeOnEnvironmentChangeListener(OnEnvironmentChangeListener onEnvironmentChangeListener) {
        ON_ENVIRONMENT_CHANGE_LISTENERS.remove(onEnvironmentChangeListener);
    }

    /**
     * 移除所有的环境更改监听
     */
    public static void removeAllOnEnvironmentChangeListener() {
        ON_ENVIRONMENT_CHANGE_LISTENERS.clear();
    }

    /**
     * 环境更改事件处理
     *
     * @param moduleBean     变更的模块
     * @param oldEnvironment 变更前所对应的环境
     * @param newEnvironment 变更后所对应的环境
     */
    private static void onEnvironmentChange(ModuleBean moduleBean, EnvironmentBean oldEnvironment, EnvironmentBean newEnvironment) {
        // The instanceof check skips null entries, which add accepts without complaint.
        for (Object onEnvironmentChangeListener : ON_ENVIRONMENT_CHANGE_LISTENERS) {
            if (onEnvironmentChangeListener instanceof OnEnvironmentChangeListener) {
                ((OnEnvironmentChangeListener) onEnvironmentChangeListener).onEnvironmentChanged(moduleBean, oldEnvironment, newEnvironment);
            }
        }
    }

    /**
     * 获取API模块的环境地址
     *
     * @param isDebug 是否在调试模式下工作，非调试模式下不可改变API环境地址。
     * @param context 上下文实例
     * @return API模块的环境地址
     */
    final public static String getAppEnvironment(Context context, boolean isDebug) {
        // Resolves the bean first, so in non-debug mode this is always the release URL.
        return getAppEnvironmentBean(context, isDebug).getUrl();
    }

    /**
     * 获取API模块的环境Bean
     *
     * @param isDebug 是否在调试模式下工作，非调试模式下不可改变API环境
     * @param context 上下文实例
     * @return API的环境Bean
     */
    final public static EnvironmentBean getAppEnvironmentBean(Context context, boolean isDebug) {
        EnvironmentBean curAppEnvironmentBean;
        // Outside debug, saved preferences and the cached value are both ignored, so a choice
        // saved earlier has no effect here.
        if (!isDebug) {
            curAppEnvironmentBean = DEFAULT_APP_ENVIRONMENT;
        } else {
            //如果没有缓存当前环境，则从保存的配置中读取
            if (sCurrentAppEnvironment == null) {

                // The file name and the three keys below must stay identical to those written in
                // setAppEnvironment, or saved choices will never be found.
                final SharedPreferences envSp = context.getSharedPreferences(context.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
                //获取保存的API环境的URL地址，如果配置不存在，将会使用{@link #DEFAULT_APP_ENVIRONMENT}的URL地址
                final String appEnvironmentUrl = envSp.getString("appEnvironmentUrl", DEFAULT_APP_ENVIRONMENT.getUrl());
                //获取保存的API环境的环境名称，如果配置不存在，将会使用{@link #DEFAULT_APP_ENVIRONMENT}的环境名称
                final String appEnvNameTag = envSp.getString("appEnvironmentName", DEFAULT_APP_ENVIRONMENT.getName());
                //获取保存的API环境的环境别名，如果配置不存在，将会使用{@link #DEFAULT_APP_ENVIRONMENT}的环境别名
                final String appEnvAlias = envSp.getString("appEnvironmentAlias", DEFAULT_APP_ENVIRONMENT.getAlias());

                //遍历API模块可使用的环境，确定当前API环境
                for (EnvironmentBean environmentBean : MODULE_APP.getEnvironments()) {
                    // All three values must match; a saved entry whose alias no longer matches any
                    // listed bean falls back to the default at the null check below.
                    if (TextUtils.equals(environmentBean.getUrl(), appEnvironmentUrl)
                            && TextUtils.equals(environmentBean.getName(), appEnvNameTag)
                            && TextUtils.equals(environmentBean.getAlias(), appEnvAlias)) {
                        sCurrentAppEnvironment = environmentBean;
                        break;
                    }
                }

                if (sCurrentAppEnvironment == null)//没有找到可使用的环境，或没有配置时，使用默认的API环境
                    sCurrentAppEnvironment = DEFAULT_APP_ENVIRONMENT;
            }

            curAppEnvironmentBean = sCurrentAppEnvironment;
        }

        return curAppEnvironmentBean;
    }

    /**
     * 设置（保存）API模块的环境信息
     */
    final public static void setAppEnvironment(Context context, EnvironmentBean appEnvironmentBean) {
        // commit writes synchronously, so the choice is on storage before listeners run; the save
        // happens whether or not the app is in debug mode.
        context.getSharedPreferences(context.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE)
                .edit()
                .putString("appEnvironmentUrl", appEnvironmentBean.getUrl())
                .putString("appEnvironmentName", appEnvironmentBean.getName())
                .putString("appEnvironmentAlias", appEnvironmentBean.getAlias())
                .commit();//保存当前api环境配置

        // If the cache was never filled, it is null here, so listeners always fire and receive
        // null as the old environment even when the saved value was already this one.
        if (!appEnvironmentBean.equals(sCurrentAppEnvironment)) {
            EnvironmentBean lastEnvironment = sCurrentAppEnvironment;
            sCurrentAppEnvironment = appEnvironmentBean;//更新当前api环境配置

            onEnvironmentChange(MODULE_APP, lastEnvironment, appEnvironmentBean);
        }
    }


    /**
     * Shared lazy cache: getAppEnvironmentBean fills it in debug mode and setAppEnvironment
     * overwrites it; it stays null until one of those runs.
     */
    private static EnvironmentBean sCurrentAppEnvironment;

    /**
     * 获取模块消息列表
     *
     * @return 模块消息列表
     */
    public static ArrayList getModuleList() {
        // Returns the live static list rather than a copy, so changes made by callers alter the
        // catalog for everyone.
        return MODULE_LIST;
    }
}
