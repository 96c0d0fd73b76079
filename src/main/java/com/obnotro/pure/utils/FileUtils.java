/*
 * Static helpers for the app's file work: choosing app-specific directories for logs and cache
 * (external first, internal as fallback), copying, renaming, deleting, reading and writing files,
 * extracting zip archives, and reading sizes and extensions. Most methods catch their own
 * exceptions and report failure through a boolean, a null or a zero instead of throwing. The
 * stream methods share `close`, which tolerates null and swallows close errors. Path-based helpers
 * go through `getFileSafe`, so a null path yields a null File rather than an exception. Several
 * methods create missing parent directories before writing.
 */
package com.obnotro.pure.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.linkzhang.xloglibrary.L;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static final int BYTE = 1;
    /**
     * Binary multiples: KB is 1024, MB is 1,048,576 and GB is 1,073,741,824, which still fits in
     * an int (max 2,147,483,647).
     */
    public static final int KB = 1 * 1024;
    public static final int MB = 1 * 1024 * KB;
    public static final int GB = 1 * 1024 * MB;
    public static final String FILE_FOLDER = "PureChat";//APP外部数据储存文件夹
    public static final String AVATAR_NAME = "avatar.jpg";
    public static final String EVENTS_NAME = "/events.log";
    /**
     * Selector values for formatFileSize; any other value makes it return 0.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值


    public static String createVideoFileName(String videoUrl) {
        String url = FileUtils.getFileName(videoUrl);
        String extension = FileUtils.getExtensionName(videoUrl);//扩展名
        return "VID_" + MD5Utils.getStringMD5(url) + extension;
    }

    /**
     * 日志
     */
    public static File getLogDir(Context context) {
        // Prefers the app-specific external "logs" directory and falls back to internal storage
        // when external storage is unavailable and this returns null.
        File logDir = context.getExternalFilesDir("logs");
        if (logDir == null) {
            logDir = new File(context.getFilesDir(), "logs");
        }
        if (!logDir.exists()) {
            // mkdir creates only this last level, whose parent (the files dir) already exists.
            logDir.mkdir();
        }
        return logDir;
    }

    /**
     * Returns true whenever no exception is thrown, including when the file was absent; the result
     * of delete itself is not checked.
     */
    public static boolean deleteFile(String filePath) {
        try {
            File wFile = new File(filePath);
            if (wFile.exists()) {
                wFile.delete();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Treats any string starting with "/" as an absolute local path rather than a URL; a null
     * argument throws.
     */
    public static boolean isFilePath(String avatar) {
        if (avatar.startsWith("/")) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the String overload, the result has no leading dot. For content URIs the resolver's
     * MIME type is mapped to an extension (e.g. "image/jpeg" to "jpg"); other schemes take it from
     * the URI text. Either way it may be null when no mapping exists.
     */
    public static String getExtensionName(final Context context, final Uri uri) {
        String type;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            type = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        return type;
    }

    /**
     * Returns the extension including its dot, taken from the last '.': "a.b.mp4" gives ".mp4",
     * while "a." or a name without a dot gives "".
     */
    public static String getExtensionName(String filename){
        String extension="";
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');
            if (i >-1 && i < (filename.length() - 1)) {
                extension = filename.substring(i);
            }
        }
        return extension;
    }

    /**
     * Ensures the parent directories exist and removes any existing target before streaming; every
     * failure, including a missing source, is only printed.
     */
    public static void copyFile(String inputFileName, String outputFileName) {
        try {
            File outputFile = new File(outputFileName);
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            if (outputFile.exists()) {
                outputFile.delete();
            }
            copyFile(new FileInputStream(new File(inputFileName)), outputFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks and closes the buffered wrappers and the given source stream in all
     * cases, so the caller must not reuse sourceFile. Errors are printed, not reported, so a
     * failed copy can leave a partial destFile.
     */
    public static void copyFile(InputStream sourceFile, File destFile) {
        File d = destFile.getParentFile();
        if (d != null) {
            d.mkdirs();
        }
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            input = new BufferedInputStream(sourceFile);
            output = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(input);
            close(output);
            close(sourceFile);
        }
    }

    /**
     * Null-tolerant close that prints IOException instead of propagating it, so it can be called
     * unconditionally in finally blocks.
     */
    public static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the external app cache directory.
     *
     * @param context The context to use
     * @return The external cache dir
     */
    public static File getExternalCacheDir(Context context) {
        File dataDir = null;
        // The external "cache" files directory is used only while media is mounted and the call
        // returns non-null; otherwise internal filesDir/cache is used. The directory is created if
        // missing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalCacheDir = context.getExternalFilesDir("cache");
            if (externalCacheDir != null) {
                dataDir = externalCacheDir;
            } else {
                dataDir = new File(context.getFilesDir(), "cache");
            }
        }
        if (dataDir == null) {
            dataDir = new File(context.getFilesDir(), "cache");
        }
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    /**
     * 缓存目录下的文件
     */
    public static File getExternalCacheFile(Context context, String fileName) {
        File cacheDir = getExternalCacheDir(context);
        // Only builds the path; the file itself is not created.
        return new File(cacheDir.getAbsoluteFile() + File.separator + fileName);
    }

    /**
     * Creates the named subfolder (and any parents) under the cache dir if it does not exist.
     */
    public static File getFolderFile(Context context, String folderName) {
        File folderFile = new File(getExternalCacheDir(context), folderName);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        return folderFile;
    }

    public static String getStoragePath() {
        // This literal is returned only if the Environment call throws.
        String phoneStorage = "/storage/emulated/legacy/";
        try {
            phoneStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return phoneStorage;
    }

    public static File getFile(Context context, String fileName) {
        File folderFile = getFolderFile(context, FILE_FOLDER);
        return new File(folderFile, fileName);
    }

    /**
     * The version check short-circuits, so Environment.isExternalStorageLegacy, which exists from
     * Android Q, is only called on Q or later.
     */
    public static boolean isExternalStorageLegacy() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy();
    }

    /**
     * 重命名文件
     */
    public static String renameFile(final String oldFilePath, final String newFilePath) {
        File newFile = new File(newFilePath);
        File oldFile = new File(oldFilePath);
        if (oldFile.exists()) {
            if (newFile.exists()) {
                newFile.delete();
            }
            oldFile.renameTo(newFile);
        }
        return newFile.getPath();
    }

    public static boolean isExists(String path) {
        // TextUtils.isEmpty covers both null and "", so neither reaches new File.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isExists(File file) {
        return file != null && file.exists();
    }

    //将输入流复制到输出流
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        final byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
            output.write(buffer, 0, bytesRead);
    }

    public static long getFileSize(String path) {
        // A null path (null File) and a missing file both give 0, since File.length returns 0 for
        // nonexistent files.
        File file = getFileSafe(path);
        return file == null ? 0 : file.length();
    }

    /**
     * Wraps new File, which throws NullPointerException on a null path. The exception is logged
     * and null is returned instead.
     */
    public static File getFileSafe(String path) {
        File file = null;
        try {
            file = new File(path);
        } catch (Exception e) {
            L.e(e);
        }
        return file;
    }

    public static double formatFileSize(long fileSize, int sizeType) {
        // US symbols force '.' as the decimal separator so Double.valueOf can parse the formatted
        // text in any locale.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double convertFileSize = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                // The value is rounded to two decimals by format-then-parse. For example, 1536
                // bytes with SIZETYPE_KB is 1.5, formatted "1.50" and parsed back to 1.5.
                convertFileSize = Double.valueOf(df.format((double) fileSize)).doubleValue();
                break;
            case SIZETYPE_KB:
                convertFileSize = Double.valueOf(df.format((double) fileSize / KB)).doubleValue();
                break;
            case SIZETYPE_MB:
                convertFileSize = Double.valueOf(df.format((double) fileSize / MB)).doubleValue();
                break;
            case SIZETYPE_GB:
                convertFileSize = Double.valueOf(df.format((double) fileSize / GB)).doubleValue();
                break;
        }
        return convertFileSize;
    }

    /**
     * unzipName is used as a raw prefix, so it should end with a separator. An archive with no
     * entries deletes the source file and returns false. Any exception, including a rejected
     * entry, makes it return false with earlier entries left extracted.
     */
    public static boolean unZipFromSDcard(File file, String unzipName) {
        /**将zip文件解压到指定目录*/
        int count = -1;
        FileInputStream fInput = null;
        ZipInputStream zInput = null;
        FileOutputStream fout = null;
        try {
            fInput = new FileInputStream(file);
            zInput = new ZipInputStream(fInput);//利用这个流去读取指定的压缩文件包中的实体文件
            ZipEntry entry = zInput.getNextEntry();//这是一个zip实体文件的表
            byte[] buffer = new byte[1024 * 1024];
            if (entry == null) {
                delete(file);
                return false;
            }
            // The base is the directory unzipName names when it ends in a separator.
            // "/sdcard/out/" becomes "/sdcard/out/x", whose parent is "/sdcard/out"; without the
            // slash, "/sdcard/out" yields "/sdcard".
            File unzipBase = new File(unzipName + "x").getAbsoluteFile().getParentFile();
            while (entry != null) {
                if (!entry.isDirectory()) {//如果是文件，并非文件夹
                    File unzipFile = new File(unzipName + entry.getName());
                    // Canonical containment check: entry names such as "../x" that resolve outside
                    // the base are rejected before anything is written.
                    if (!isInsideDir(unzipBase, unzipFile)) {
                        throw new IOException("Invalid zip entry: " + entry.getName());
                    }
                    if (!unzipFile.getParentFile().exists()) {
                        unzipFile.getParentFile().mkdirs();
                    }
                    unzipFile.createNewFile();
                    fout = new FileOutputStream(unzipFile);

                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((count = zInput.read(buffer)) > 0) {
                        fout.write(buffer, 0, count);
                    }
                    close(fout);
                } else {
                    File unzipFile = new File(unzipName + entry.getName());
                    if (!isInsideDir(unzipBase, unzipFile)) {
                        throw new IOException("Invalid zip entry: " + entry.getName());
                    }
                    unzipFile.mkdir();
                }
                //读取下一个文件
                entry = zInput.getNextEntry();
            }
            return true;
        } catch (Exception e) {
        } finally {
            close(fout);
            close(zInput);
            close(fInput);
        }
        return false;
    }

    /**
     * Compares canonical paths, resolving ".." and symlinks. The trailing separator keeps "/a/bc"
     * from counting as inside "/a/b".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Refuses null, the root "/" and a path that is an existing regular file. It returns true when
     * the directory already exists, and otherwise the result of mkdirs.
     */
    public static boolean createDir(String path) {
        if (path == null || "/".equals(path)) {
            return false;
        }
        File file = getFileSafe(path);
        if (file == null || file.isFile()) {
            return false;
        }
        if (!file.exists()) {//如果不存在path路径，则创建path
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Deletes recursively, children first, since File.delete cannot remove a non-empty directory.
     * A null or missing file counts as success. Individual delete results are ignored, so only an
     * exception (e.g. a null listing from listFiles) gives false.
     */
    public static boolean delete(File f) {
        if (f == null || !f.exists()) {
            return true;
        }

        try {
            if (f.isDirectory()) {
                if (f.listFiles().length == 0) {
                    f.delete();
                } else {
                    File delFile[] = f.listFiles();
                    int i = f.listFiles().length;
                    for (int j = 0; j < i; j++) {
                        delete(delFile[j]);
                    }
                    f.delete();
                }
            } else {
                f.delete();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Strips the last extension only: "a.b.mp4" gives "a.b". A name without a usable dot, or
     * null/empty, is returned unchanged.
     */
    public static String getFileName(String filename){
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');
            if (i > -1 && i < (filename.length() - 1)) {
                filename = filename.substring(0, i);
            }
        }
        return filename;
    }

    /**
     * Returns null when src is null, does not exist or cannot be read; otherwise it returns the
     * whole file contents in memory.
     */
    public static byte[] readFile(final String src) {
        byte[] binaryData = null;
        if (src != null && exists(src)) {
            FileInputStream input = null;
            ByteArrayOutputStream output = null;
            try {
                input = new FileInputStream(src);
                output = new ByteArrayOutputStream();
                if (write(input, output)) {
                    binaryData = output.toByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(output);
                close(input);
            }
        }
        return binaryData;
    }

    public static boolean exists(String path) {
        File file = getFileSafe(path);
        return file != null && file.exists();
    }

    /**
     * Copies in 4 KB chunks and stops on the first read that returns 0 or -1. It returns false
     * only for a null stream, never for a short read.
     */
    private static boolean write(InputStream input, OutputStream output) throws IOException {
        if (input != null && output != null) {
            int n = 0;
            byte[] buffer = new byte[1024 * 4];
            while (true) {
                n = input.read(buffer);
                if (n > 0) {
                    output.write(buffer, 0, n);
                } else {
                    break;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    public static boolean writeByteArrayToFile(File target, byte[] data) {
        return writeByteArrayToFile(target.getAbsolutePath(), data);
    }

    /**
     * Replaces any existing file, or creates its parent directories first. setWritable(true,
     * false) grants write permission to all users, not just the owner. Null data throws inside the
     * try and gives false.
     */
    public static boolean writeByteArrayToFile(final String target, byte[] data) {
        if (target == null) {
            return false;
        }
        FileOutputStream out = null;
        ByteArrayInputStream input = null;
        try {
            File f = new File(target);
            if (f.exists()) {
                f.delete();
            } else {
                f.getParentFile().mkdirs();
            }

            f.createNewFile();
            f.setWritable(true, false);
            input = new ByteArrayInputStream(data);
            out = new FileOutputStream(target);
            write(input, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
            close(input);
        }

        return true;
    }

    /**
     * 任意存放的文件
     */
    public static File getDailyVideoFile(Context context) {
        // The name comes from the current time in milliseconds, so two calls within the same
        // millisecond return the same path. The file is not created.
        File cacheDir = FileUtils.getExternalCacheFile(context, System.currentTimeMillis() + ".mp4");
        return cacheDir;
    }

    /**
     * uri 获取文件大小
     */
    public static long getFileSize(Context context, Uri uri) {
        long size = 0;
        ParcelFileDescriptor fd = null;
        try {
            fd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fd != null) {
                size = fd.getStatSize();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return size;
    }
}
