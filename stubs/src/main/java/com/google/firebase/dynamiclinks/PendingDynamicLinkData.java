/*
 * Stand-in for Firebase Dynamic Links (an outside service): the deep link a dynamic link opened
 * the app with, and its analytics extensions (the campaign source under scionData/_cmp/source).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

public class PendingDynamicLinkData {
    private final Uri mLink;
    private final Bundle mExtensions;

    PendingDynamicLinkData(Uri link, Bundle extensions) {
        mLink = link;
        mExtensions = extensions;
    }

    public Uri getLink() {
        return mLink;
    }

    public Bundle getExtensions() {
        return mExtensions;
    }
}
