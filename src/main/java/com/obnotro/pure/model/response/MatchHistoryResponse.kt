/*
 * Declared open so MatchHostResponse can extend it with a matchId.
 */
package com.obnotro.pure.model.response

open class MatchHistoryResponse {
    var aid: String? = null
    var rid: Int = 0
    var name: String? = null
    var head: String? = null
    var ctime: Long = 0
}
