/*
 * Translation payload built through its four-argument constructor and serialized with the msg_id,
 * source_language and target_language keys, while msgBody keeps its own name.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

public class TranslateAudioBean {


    /**
     * 音频翻译体结构
     */
    @SerializedName("msg_id")
    public String msgId;

    /**
     * 源语言
     */
    @SerializedName("source_language")
    public String sourceLanguage;

    /**
     * 目标语言
     */
    @SerializedName("target_language")
    public String targetLanguage;

    @SerializedName("msgBody")
    public String msgBody;


    /**
     * Stores each argument as given without checks, so null values pass straight through.
     */
    public TranslateAudioBean(String msgId, String sourceLanguage, String targetLanguage, String msgBody) {
        this.msgId = msgId;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.msgBody = msgBody;
    }


}
