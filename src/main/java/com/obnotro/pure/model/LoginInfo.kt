package com.obnotro.pure.model

/**
 * Body of POST /user/login.
 */
class LoginInfo
