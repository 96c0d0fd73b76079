/*
 * Stand-in for the AWS S3 transfer utility (com.amazonaws.mobileconnectors.s3.transferutility,
 * not served by any registry here): the callbacks a transfer reports to, on the main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
