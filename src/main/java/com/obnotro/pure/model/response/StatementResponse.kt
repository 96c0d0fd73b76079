package com.obnotro.pure.model.response

/**
 * A line of the coin or dollar statement: action 1 adds change, 2 takes it off. aid and rid are
 * the other user, when there is one.
 */
class StatementResponse {
    var title: String? = null
    var desc: String? = null
    var action: Int = 0
    var change: Int = 0
    var ctime: Long = 0
    var aid: String? = null
    var rid: Int = 0
}
