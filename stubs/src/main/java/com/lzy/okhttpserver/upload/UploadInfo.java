// Stand-in for lzy okhttpserver UploadInfo: a small replacement written from this app's callers.
package com.lzy.okhttpserver.upload;

/**
 * 一个上传任务的状态：0 无，1 等待，2 上传中，3 完成，4 出错
 */
public class UploadInfo {
    private String fileName;
    private long totalLength;
    private volatile long uploadLength;
    private volatile int state = UploadManager.NONE;

    UploadInfo(String fileName, long totalLength) {
        this.fileName = fileName;
        this.totalLength = totalLength;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getUploadLength() {
        return uploadLength;
    }

    /**
     * 0 到 1
     */
    public float getProgress() {
        return totalLength <= 0 ? 0 : (float) uploadLength / totalLength;
    }

    public int getState() {
        return state;
    }

    void setUploadLength(long uploadLength) {
        this.uploadLength = uploadLength;
    }

    void setState(int state) {
        this.state = state;
    }
}
