/*
 * Immutable data class wrapping one integer type, with value-based equals and hashCode.
 */
package com.obnotro.pure.model

data class BlockResultResponse(val type: Int)
