package com.belbetra.studydemo;

/** One file to download: where from, where to, its size (0 until known) and how it ended. */
public class DownLoadFileInfo {
    public final String url;
    public final String savePath;
    public long size;
    public final boolean isBackGround;
    /** The file list of BeginDownloadFileList: its lines are queued once it is loaded. */
    public final boolean isFileList;
    public String error;

    public DownLoadFileInfo(String url, String savePath, long size, boolean isBackGround, boolean isFileList) {
        this.url = url;
        this.savePath = savePath;
        this.size = size;
        this.isBackGround = isBackGround;
        this.isFileList = isFileList;
    }
}
