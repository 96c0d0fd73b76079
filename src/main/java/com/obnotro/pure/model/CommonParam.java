/*
 * Collects the shared request parameters, filling each field when the object is constructed, and
 * renders them as JSON through Convert.toJson in toString.
 */
package com.obnotro.pure.model;

import com.obnotro.pure.core.App;
import com.obnotro.pure.core.AppInfo;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.http.callback.Convert;
import com.obnotro.pure.utils.ChannelUtil;
import com.obnotro.pure.utils.SystemUtils;

public class CommonParam {
    public int ver = 61;
    public String source = UserInfo.INSTANCE.getSource();
    /**
     * Local time is corrected by AppInfo's stored time difference and then converted to seconds;
     * 1,700,000,005,000 ms with a difference of 5,000 ms gives 1,700,000,000.
     */
    public long timestamp = (System.currentTimeMillis() - AppInfo.INSTANCE.getTimeDiff()) / 1000;
    public String lang = SystemUtils.getLanguage();
    public String channel = ChannelUtil.getChannel(App.getInstance());
    public int platform = 1;
    public String deviceId = SystemUtils.getUUID();

    @Override
    public String toString() {
        return Convert.toJson(this);
    }
}
