/*
 * A feedback text together with the contact left alongside it.
 */
package com.obnotro.pure.model

class FeedbackInfo(var content: String, var contact: String)
