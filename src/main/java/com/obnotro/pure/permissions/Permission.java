/*
 * Holds fixed arrays of Android runtime permission names. PermissionUtil.request takes one or more
 * of them as varargs and joins them into one list.
 */
package com.obnotro.pure.permissions;

import android.Manifest;

/**
 * Groups of runtime permissions that are requested together.
 */
public final class Permission {
    public static final String[] CAMERA_MICROPHONE = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final String[] CAMERA_MICROPHONE_STORAGE = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
