/*
 * Paged MessageListBean result that adds unread and calls integers to the inherited page.
 */
package com.obnotro.pure.model.response;

import com.obnotro.pure.model.MessageListBean;
import com.obnotro.pure.mvvm.base.PageResponse;

public class MessageResponse extends PageResponse<MessageListBean> {

    /**
     * 是否能检测到未读的聊天
     */
    public int unread;
    public int calls;
}
