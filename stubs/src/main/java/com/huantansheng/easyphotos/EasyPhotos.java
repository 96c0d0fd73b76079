/*
 * Stand-in for EasyPhotos (not served by any registry here): instead of the library's own album
 * screens, start() opens the system picker (ACTION_GET_CONTENT) for the allowed types, copies each
 * picked item into the app's cache (easyphotos/) and hands them to the callback as Photo objects,
 * at most setCount of them. The album's camera, clean and puzzle menus have no place in the system
 * picker, so those settings change nothing.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EasyPhotos {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    /**
     * Both isShowCamera and imageEngine are ignored. The system picker draws its own thumbnails,
     * whereas the library loads every thumbnail through the given engine.
     */
    public static AlbumBuilder createAlbum(ComponentActivity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final ComponentActivity mActivity;
        private final List<String> mTypes = new ArrayList<>();
        private int mCount = 1;
        private boolean mVideo;
        private boolean mGif;

        AlbumBuilder(ComponentActivity activity) {
            mActivity = activity;
        }

        public AlbumBuilder setCount(int count) {
            mCount = count;
            return this;
        }

        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setCameraLocation(int location) {
            return this;
        }

        /** Only these MIME types are offered (all images when none is given). */
        public AlbumBuilder filter(String... types) {
            mTypes.addAll(Arrays.asList(types));
            return this;
        }

        public AlbumBuilder setVideo(boolean video) {
            mVideo = video;
            return this;
        }

        public AlbumBuilder setGif(boolean gif) {
            mGif = gif;
            return this;
        }

        public void start(SelectCallback callback) {
            List<String> types = new ArrayList<>(mTypes);
            if (types.isEmpty()) types.add("image/*");
            if (mGif && !types.contains("image/*")) types.add("image/gif");
            if (mVideo) types.add("video/*");
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(types.size() == 1 ? types.get(0) : "*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mCount > 1);
            List<ActivityResultLauncher<Intent>> launcher = new ArrayList<>(1);
            launcher.add(mActivity.getActivityResultRegistry().register("easyphotos#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.StartActivityForResult(), result -> {
                        launcher.get(0).unregister();
                        ArrayList<Photo> photos = toPhotos(result);
                        // The second argument is always false, because the system picker has no
                        // original-size choice; the library passes the user's choice there.
                        if (!photos.isEmpty()) callback.onResult(photos, false);
                    }));
            launcher.get(0).launch(intent);
        }

        private ArrayList<Photo> toPhotos(ActivityResult result) {
            ArrayList<Photo> photos = new ArrayList<>();
            Intent data = result.getData();
            if (result.getResultCode() != Activity.RESULT_OK || data == null) return photos;
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // The system picker cannot be told a maximum count, so items beyond setCount are
            // dropped here without notice; the library's album stops the user at the count
            // instead.
            for (Uri uri : uris.subList(0, Math.min(mCount, uris.size()))) {
                try {
                    photos.add(copy(uri));
                } catch (Exception e) {
                    Log.e("EasyPhotos", "cannot read " + uri, e);
                }
            }
            return photos;
        }

        private Photo copy(Uri uri) throws Exception {
            ContentResolver resolver = mActivity.getContentResolver();
            String name = uri.getLastPathSegment();
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
            } catch (RuntimeException ignored) {
                // a file:// Uri or a provider without a display name keeps the last path segment
            }
            File dir = new File(mActivity.getCacheDir(), "easyphotos");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return new Photo(name, uri, file.getAbsolutePath(), resolver.getType(uri), file.length());
        }
    }
}
