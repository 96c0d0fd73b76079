package com.obnotro.pure.model.response

/**
 * mid is the server's id of the message sent.
 */
class SendMsgResponse {
    var mid: String? = null
}
