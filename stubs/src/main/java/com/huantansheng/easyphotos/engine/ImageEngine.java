/*
 * Stand-in for EasyPhotos' ImageEngine (not served by any registry here): the image loader handed to
 * EasyPhotos.createAlbum. The system picker draws its own thumbnails, so nothing is asked of it.
 */
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
