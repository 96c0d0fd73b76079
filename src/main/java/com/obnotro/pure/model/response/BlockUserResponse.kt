/*
 * One row of the block list; every field is nullable except gender, which defaults to 0.
 */
package com.obnotro.pure.model.response

class BlockUserResponse {
    var aid: String? = null
    var name: String? = null
    var head: String? = null
    var gender: Int = 0
}
