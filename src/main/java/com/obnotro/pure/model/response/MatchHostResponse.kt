package com.obnotro.pure.model.response

/**
 * Answer of /match/request: the host of a queued match (its offer follows over IM), or, without a
 * matchId, a host to call when no host takes random matches.
 */
class MatchHostResponse : MatchHistoryResponse() {
    var matchId: String? = null
}
