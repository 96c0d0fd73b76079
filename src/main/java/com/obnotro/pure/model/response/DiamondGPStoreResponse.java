/*
 * Gson payload holding two lists: PayInfo entries read from the pay_list key and
 * DiamondGPStoreListBean entries read from the list key.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;
import com.obnotro.pure.model.DiamondGPStoreListBean;
import com.obnotro.pure.model.PayInfo;

import java.util.List;

public class DiamondGPStoreResponse {

    @SerializedName("pay_list")
    public List<PayInfo> mPayInfos;
    public List<DiamondGPStoreListBean> list ;

}
