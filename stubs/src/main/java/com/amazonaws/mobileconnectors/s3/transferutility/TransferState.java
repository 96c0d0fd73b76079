/*
 * Stand-in for the AWS S3 transfer utility (com.amazonaws.mobileconnectors.s3.transferutility,
 * not served by any registry here): the states of a transfer that the app reads.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED
}
