/*
 * Holds a lateinit mid, which throws if read unset, and a gold count.
 */
package com.obnotro.pure.model

class ReceivedRewardResponse {
    lateinit var mid: String
    var gold = 0
}
