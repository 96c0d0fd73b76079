/*
 * Text translation payload whose target language always comes from
 * AppLanguageUtil.getSystemLanguage() when the object is built, not from the caller.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;
import com.obnotro.pure.utils.AppLanguageUtil;

public class TranslateTextBean {

    /**
     * 文本翻译体结构
     */
    @SerializedName("msg_id")
    public String msgId;

    /**
     * 目标语言
     */
    @SerializedName("target_language")
    public String targetLanguage;

    /**
     * 是否同步翻译
     */
    public boolean isNotifications;

    @SerializedName("msgBody")
    public String msgBody;

    /**
     * The target language is fixed at construction, so later system language changes are missed
     * unless targetLanguage is set again.
     */
    public TranslateTextBean(String msgId, String msgBody, boolean isNotifications) {
        this.msgId = msgId;
        this.isNotifications = isNotifications;
        targetLanguage = AppLanguageUtil.getSystemLanguage();
        this.msgBody = msgBody;
    }


}
