/*
 * Immutable delete payload: a type code plus a list of strings.
 */
package com.obnotro.pure.model.response

data class DeleteMsgResponse(
    val type:Int,   // 1:删除一条消息 2：删除一群消息
    val listOf:List<String>
)
