/*
 * Event holding a mutable isStop flag, which is false unless set.
 */
package com.obnotro.pure.event

class ContinueMatchEvent(var isStop: Boolean = false)
