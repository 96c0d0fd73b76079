/*
 * Holds one invite entry's name, ids, amounts and head, defaulting to zero or empty.
 */
package com.obnotro.pure.model

class InviteResponse {
    var name = ""
    var rid = 0
    var gain = 0
    var recharge = 0
    var aid = ""
    var head = ""
}
