/*
 * Stores the constructor's vid in a nullable img_id property, which can later be set to null.
 */
package com.obnotro.pure.model

class UnlockPhotoModel(vid: String) {
    var img_id: String? = vid
}
