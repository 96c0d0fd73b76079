/*
 * Mutable holder for an evaluation type, level, name and aid, defaulting to zero or empty.
 */
package com.obnotro.pure.model

class ReviewEvent {
    var evaluate_type = 0
    var level = 0
    var name = ""
    var aid = ""
}
