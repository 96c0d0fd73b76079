package com.obnotro.pure.event

/**
 * A system notification from the IM server; for type 1, desc is a review as JSON.
 */
class ReceiveSystemEvent(var type: Int, var desc: String?)
