package com.obnotro.pure.model.response

/**
 * Answer of /match/request.
 */
class MatchHostResponse
