package com.obnotro.pure.model.response

/**
 * An official announcement; url is the page it opens, picture its preview.
 */
class OfficialResponse {
    var title: String? = null
    var body: String? = null
    var mtime: String? = null
    var picture: String? = null
    var url: String? = null
}
