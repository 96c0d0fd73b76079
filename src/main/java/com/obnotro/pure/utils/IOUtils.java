package com.obnotro.pure.utils;

import java.io.Closeable;
import java.io.File;

/**
 * Names the gift download code uses for file helpers that {@link FileUtils} already has; each one
 * delegates there.
 */
public class IOUtils {

    public static boolean createFolder(File folder) {
        return FileUtils.createDir(folder.getPath());
    }

    public static boolean delFileOrFolder(File file) {
        return FileUtils.delete(file);
    }

    public static boolean delFileOrFolder(String path) {
        return FileUtils.delete(FileUtils.getFileSafe(path));
    }

    public static void closeQuietly(Closeable closeable) {
        FileUtils.close(closeable);
    }
}
