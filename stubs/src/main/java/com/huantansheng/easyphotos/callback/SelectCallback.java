/*
 * Stand-in for EasyPhotos' SelectCallback (not served by any registry here): receives the photos
 * picked by the user; nothing is called when the pick is cancelled.
 */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);
}
