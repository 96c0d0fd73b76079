/*
 * Immutable pair of a query name and a numeric type; being a data class gives it value equality
 * and copy().
 */
package com.obnotro.pure.http.dns

data class Question(
    val name: String,
    val type: Int
)
