/*
 * Carries one mutable integer action and has no behavior of its own.
 */
package com.obnotro.pure.model

class AnonymousResponse(var action: Int)
