/*
 * Video entry that can come from the server or be built locally, with upload progress fields that
 * start at zero.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

public class UserVideoResponse {

    /**
     * 视频的网络地址
     */
    public String url;

    /**
     * 视频第一帧图片网络地址
     */
    public String image;

    /**
     * 视频ID
     */
    @SerializedName("vid")
    public String vid;

    /**
     * 视频是否解锁
     */
    public boolean paid;

    /**
     * 视频价值
     */
    public int price;

    /**
     * 视频是否审核 0审核未通过 1 审核通过
     */
    public int status;

    public int id;//存在sql中的视频ID

    /**
     * Defaults to 1 unless Gson or the four-argument constructor sets it.
     */
    public int type = 1;

    public long bytesCurrent = 0;//视频一次性上传到服务器时当前上传的总字节数

    public long bytesTotal = 0;//视频一次性上传到服务器时的总字节数

    public boolean isUploading;//是否上传中，true是，false否

    public UserVideoResponse( ) {

    }


    /**
     * The String id goes into vid, not into the int id field, which keeps its default of 0.
     */
    public UserVideoResponse(String url, String id,int type,int price) {
        this.url = url;
        vid = id;
        this.type = type;
        this.price = price;
    }
}
