/*
 * Describes one upload's state through four constructors, each of which fills only some fields and
 * leaves the rest at their defaults.
 */
package com.obnotro.pure.model

class UploadVideoResponse {
    var url: String = ""
    var id = 0
    var status = 0

    var percent: Long = 0
    var timestamp: Long = 0

    constructor(id: Int, status: Int) {
        this.id = id
        this.status = status
    }

    /**
     * Only timestamp is set here, so status stays 0, which matches none of the STATUS constants.
     */
    constructor(timestamp: Long) {
        this.timestamp = timestamp
    }

    constructor(id: Int, status: Int, percent: Long) : this(id, status) {
        this.percent = percent
    }

    constructor(timestamp: Long, url: String, status: Int) {
        this.timestamp = timestamp
        this.status = status
        this.url = url
    }

    companion object {
        const val STATUS_START = 1
        const val STATUS_PROGRESS = 2
        const val STATUS_SUCCESS = 3
    }
}
