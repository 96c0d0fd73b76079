package com.obnotro.pure.model.response

/**
 * Answer of /chat/popular/options.
 */
class UserListConfigResponse
