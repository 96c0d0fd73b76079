package com.obnotro.pure.model.response

/**
 * Answer of /chat/popular/options: the areas of the host list, each shown as a tab and requested
 * as /chat/popular?model=<model>.
 */
class UserListConfigResponse {
    var list: List<Area> = emptyList()

    class Area {
        var model: Int = 0
        var name: String = ""
    }
}
