/*
 * Stand-in for the AWS S3 transfer utility (com.amazonaws.mobileconnectors.s3.transferutility,
 * not served by any registry here; S3 is an outside host): uploads run on a background thread, one
 * at a time. When the system property pure.server ("host:port" of the stand-in API server) is set,
 * each upload is one plain HTTP PUT of the file's bytes to http://<pure.server>/s3/<bucket>/<key>,
 * which that server keeps and serves; without it, the file is copied into the app's files dir under
 * uploads/<bucket>/<key>. Nothing reaches an outside host. Each transfer reports IN_PROGRESS, its
 * progress as the bytes are written, then COMPLETED (for a PUT, once the server has answered 200);
 * a transfer that fails reports onError then FAILED, and a cancelled one CANCELED. Reports are
 * delivered on the main thread.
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
import java.net.HttpURLConnection;
import java.net.URL;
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
        String server = System.getProperty("pure.server");
        sWorker.execute(() -> copy(observer, file, new File(new File(mRoot, bucket), key),
                server == null ? null : "http://" + server + "/s3/" + bucket + "/" + key));
        return observer;
    }

    /**
     * Returns false when the id is unknown or its transfer has already ended.
     */
    public boolean cancel(int id) {
        return sCancelled.replace(id, false, true);
    }

    /** Writes source to the stand-in server at url when it is given, else to the local target. */
    private void copy(TransferObserver observer, File source, File target, String url) {
        int id = observer.getId();
        long total = source.length();
        long done = 0;
        IOException error = null;
        report(observer, listener -> listener.onStateChanged(id, TransferState.IN_PROGRESS));
        try {
            HttpURLConnection put = null;
            if (url != null) {
                put = (HttpURLConnection) new URL(url).openConnection();
                put.setRequestMethod("PUT");
                put.setDoOutput(true);
                put.setFixedLengthStreamingMode(total);
            } else {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = put != null ? put.getOutputStream() : new FileOutputStream(target)) {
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
            if (put != null && put.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload answered HTTP " + put.getResponseCode());
            }
        } catch (IOException e) {
            error = e;
        }
        if (sCancelled.remove(id)) {
            target.delete();
            report(observer, listener -> listener.onStateChanged(id, TransferState.CANCELED));
        } else if (error != null) {
            IOException e = error;
            report(observer, listener -> listener.onError(id, e));
            report(observer, listener -> listener.onStateChanged(id, TransferState.FAILED));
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
