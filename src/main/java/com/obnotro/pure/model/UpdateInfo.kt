package com.obnotro.pure.model

/**
 * Answer of /multiple/check-version.
 */
class UpdateInfo
