/*
 * Paged chat history that adds conversation-level fields to the inherited page of ChatHistoryData
 * items.
 */
package com.obnotro.pure.model.response;

import com.obnotro.pure.mvvm.base.PageResponse;

public class ChatHistoryResponse extends PageResponse<ChatHistoryData> {

    public String aid;

    public int rid;

    public int status;

    public int isCustomerCare;

    public int virtual_online;//是否为模拟卖家 1:是，0:否

    /**
     * Only the value 1 counts as true.
     */
    public boolean isCustomerCare() {
        return isCustomerCare == 1;
    }


}
