/*
 * Passes photos picked in the album selector on to the edit activity. When it is built for the
 * banner, the whole result list goes to the activity in one call. Otherwise each photo's path is
 * added to the activity one at a time as a local head image.
 */
package com.obnotro.pure.mvvm.info

import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.linkzhang.xloglibrary.L

class UserInfoEditPhotoCallback(
    private val isAddBanner: Boolean,
    private val activity: UserInfoEditActivity
) : SelectCallback() {
    override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
        if (isAddBanner) {
            activity.addPhotosToBanner(photos)
        } else {
            // A null result list adds nothing here, though the banner branch above passes null
            // through unchanged.
            photos?.forEach { photo ->
                L.d("origin path=$photo")
                val path = photo.path
                activity.addLocalHeadToList(path)
            }

        }
    }
}
