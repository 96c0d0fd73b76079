/*
 * Stand-in for the Facebook SDK (an outside service): the logging behaviour the app turns on.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
