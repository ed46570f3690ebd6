package com.belbetra.studydemo;

/** Download states sent to DownloadTest's handler; the ordinal is the message's what. */
public enum EmNotifyMsg {
    NONE,
    DOWNLOADING,            // obj: Long bytes just received
    CULL_SIZE_BREAKPOINT,   // obj: Long bytes to take back (negative) after a broken transfer
    SUCCEED,                // obj: DownLoadFileInfo
    ALL_COMPLETED,
    NETWORK_BROKEN,         // the transfer stopped short; obj: DownLoadFileInfo
    NETWORK_ERROR,          // no answer from the server
    FILE_ERROR,             // the server has no such file (any answer but 200)
    OTHER
}
