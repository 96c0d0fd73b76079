/*
 * Stand-in for the AWS S3 transfer utility (com.amazonaws.mobileconnectors.s3.transferutility,
 * not served by any registry here): one transfer's id, bucket and key, and the listener its
 * reports go to. A report is handed to the listener set when it is delivered.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int mId;
    private final String mBucket;
    private final String mKey;
    private volatile TransferListener mListener;

    TransferObserver(int id, String bucket, String key) {
        mId = id;
        mBucket = bucket;
        mKey = key;
    }

    public int getId() {
        return mId;
    }

    public String getBucket() {
        return mBucket;
    }

    public String getKey() {
        return mKey;
    }

    public void setTransferListener(TransferListener listener) {
        mListener = listener;
    }

    public void cleanTransferListener() {
        mListener = null;
    }

    TransferListener getListener() {
        return mListener;
    }
}
