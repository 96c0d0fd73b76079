/*
 * Pairs a nullable list of rank entries with a nullable self entry of the same nested type.
 */
package com.obnotro.pure.model

class GiftContestRankResponse {
    var list: List<GiftContestRankBean>? = null
    var self: GiftContestRankBean? = null

    class GiftContestRankBean {
        var count = 0
        var index = 0
        var rid = 0
        var status = 0
        var name = ""
        var head = ""
        var aid = ""
    }
}
