package com.obnotro.pure.model.response

/**
 * Answer of video/info.
 */
class VideoResponse
