/*
 * A country's display name and code, both empty until set.
 */
package com.obnotro.pure.model

class CountryBean {
    var countryName = ""
    var countryCode = ""
}
