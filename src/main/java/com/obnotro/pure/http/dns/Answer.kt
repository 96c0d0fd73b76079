/*
 * One answer record of a JSON DNS response, read by HttpDnsHelper.
 */
package com.obnotro.pure.http.dns

data class Answer(
    val TTL: Int,
    val data: String,
    val name: String,
    val type: Int
)
