/*
 * Stand-in for Luban's OnCompressListener (not served by any registry here): told on the main thread
 * when compression of one image starts, with its result file, or with the error.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
