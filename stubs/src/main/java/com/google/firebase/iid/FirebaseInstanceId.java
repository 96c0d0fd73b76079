/*
 * Stand-in for Firebase Instance ID (an outside service): no instance ID or token is ever issued
 * here, so deleting it has nothing to remove.
 */
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public void deleteInstanceId() throws IOException {
    }
}
