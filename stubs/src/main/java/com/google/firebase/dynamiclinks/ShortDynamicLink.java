/*
 * Stand-in for Firebase Dynamic Links (an outside service): the link handed back by
 * buildShortDynamicLink.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
