/*
 * Parsed JSON DNS reply; HttpDnsHelper uses only Status and the nullable Answer list.
 */
package com.obnotro.pure.http.dns

data class DnsResponse(
    val AD: Boolean,
    val Answer: List<Answer>?,
    val CD: Boolean,
    val Comment: String,
    val Question: List<Question>?,
    val RA: Boolean,
    val RD: Boolean,
    val Status: Int,
    val TC: Boolean
)
