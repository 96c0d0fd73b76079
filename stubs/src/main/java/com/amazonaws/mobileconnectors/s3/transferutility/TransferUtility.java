/*
 * Stand-in for the AWS S3 transfer utility (com.amazonaws.mobileconnectors.s3.transferutility,
 * not served by any registry here; S3 is an outside host): uploads are copied into the app's
 * files dir under uploads/<bucket>/<key> on a background thread, one at a time, and nothing
 * reaches a host. Each transfer reports IN_PROGRESS, its progress, then COMPLETED; a copy that
 * fails reports onError then FAILED, and a cancelled one CANCELED. Reports are delivered on the
 * main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final Map<Integer, Boolean> sCancelled = new ConcurrentHashMap<>();
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TransferUtility");
        thread.setDaemon(true);
        return thread;
    });

    private final File mRoot;
    private final String mDefaultBucket;

    private TransferUtility(Builder builder) {
        mRoot = new File(builder.mContext.getApplicationContext().getFilesDir(), "uploads");
        mDefaultBucket = builder.mDefaultBucket;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context mContext;
        private String mDefaultBucket;

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder defaultBucket(String bucket) {
            mDefaultBucket = bucket;
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(this);
        }
    }

    public TransferObserver upload(String key, File file) {
        return upload(mDefaultBucket, key, file);
    }

    public TransferObserver upload(String bucket, String key, File file) {
        TransferObserver observer = new TransferObserver(sNextId.getAndIncrement(), bucket, key);
        sCancelled.put(observer.getId(), false);
        sWorker.execute(() -> copy(observer, file, new File(new File(mRoot, bucket), key)));
        return observer;
    }

    /**
     * Returns false when the id is unknown or its transfer has already ended.
     */
    public boolean cancel(int id) {
        return sCancelled.replace(id, false, true);
    }

    private void copy(TransferObserver observer, File source, File target) {
        int id = observer.getId();
        long total = source.length();
        long done = 0;
        report(observer, listener -> listener.onStateChanged(id, TransferState.IN_PROGRESS));
        try {
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[256 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (sCancelled.get(id)) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    long current = done;
                    report(observer, listener -> listener.onProgressChanged(id, current, total));
                }
            }
        } catch (IOException e) {
            sCancelled.remove(id);
            report(observer, listener -> listener.onError(id, e));
            report(observer, listener -> listener.onStateChanged(id, TransferState.FAILED));
            return;
        }
        if (sCancelled.remove(id)) {
            target.delete();
            report(observer, listener -> listener.onStateChanged(id, TransferState.CANCELED));
        } else {
            report(observer, listener -> listener.onStateChanged(id, TransferState.COMPLETED));
        }
    }

    private interface Report {
        void to(TransferListener listener);
    }

    private static void report(TransferObserver observer, Report report) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TransferListener listener = observer.getListener();
            if (listener != null) {
                report.to(listener);
            }
        });
    }
}
