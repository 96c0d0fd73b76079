package com.obnotro.pure.event;

/**
 * session error
 */
public class SessionErrorEvent {
}
