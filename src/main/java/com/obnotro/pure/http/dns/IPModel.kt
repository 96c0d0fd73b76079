package com.obnotro.pure.http.dns

import com.chibatching.kotpref.KotprefModel

/**
 * Persisted through Kotpref, so the cached address and its expiry survive process restarts.
 */
object IPModel : KotprefModel() {
    var host by stringPref("")
    var ip by stringPref("")
    var ttl by intPref(0)
    var timestamp by intPref(0)
    var isChecking by booleanPref(false)
}
