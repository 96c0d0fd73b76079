/*
 * Stand-in for the Facebook SDK (an outside service): the settings the app makes. Nothing is sent
 * to a host, so there is no background work for the executor and no automatic event to log; the
 * debug flag and the logging behaviours decide whether AppEventsLogger writes events to the local
 * log.
 */
package com.facebook;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public final class FacebookSdk {
    private static final Set<LoggingBehavior> sLoggingBehaviors = new CopyOnWriteArraySet<>();
    private static volatile boolean sDebugEnabled;

    private FacebookSdk() {
    }

    public static void setExecutor(Executor executor) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        sLoggingBehaviors.add(behavior);
    }

    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return sDebugEnabled && sLoggingBehaviors.contains(behavior);
    }
}
