/*
 * Stand-in for Firebase Dynamic Links (an outside service): links are built locally (see
 * DynamicLink), and a link that opened the app is read from the intent itself: its "link" query
 * parameter is the deep link, and its utm_source is given back as the campaign source under
 * extensions scionData/_cmp/source. No host is asked.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Succeeds with null when the intent carries no dynamic link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
        if (link == null) {
            return Tasks.forResult(null);
        }
        Bundle extensions = null;
        String source = data.getQueryParameter("utm_source");
        if (source != null) {
            Bundle cmp = new Bundle();
            cmp.putString("source", source);
            Bundle scionData = new Bundle();
            scionData.putBundle("_cmp", cmp);
            extensions = new Bundle();
            extensions.putBundle("scionData", scionData);
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link), extensions));
    }
}
