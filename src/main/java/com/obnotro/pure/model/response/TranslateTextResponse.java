/*
 * Translation result pairing a message id with the translated text and the original body; the
 * one-argument constructor leaves both texts null.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

public class TranslateTextResponse {

    /**
     * 语聊快车翻译体
     */
    @SerializedName("translateText")
    public String translatedText;

    @SerializedName("msgBody")
    public String msgBody;

    /**
     * 文本翻译体与音频翻译体结构均不同
     */
    @SerializedName("msgId")
    public String msgId; //音频翻译内容中的 ID

    /**
     * The arguments come in the order msgId, translatedText, msgBody, which differs from the field
     * order.
     */
    public TranslateTextResponse(String msgId, String translatedText, String msgBody) {
        this.msgId = msgId;
        this.translatedText = translatedText;
        this.msgBody = msgBody;
    }

    public TranslateTextResponse(String msgId) {
        this.msgId = msgId;
    }
}
