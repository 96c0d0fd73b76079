/*
 * Pairs an aid with a vid; both are non-null strings.
 */
package com.obnotro.pure.model

class UnlockVideoModel(var aid: String, var vid: String)
