package com.tortatec.model;

/**
 * Plain holder. Nothing here ties completed, size or startTime to the url or path.
 */
public class  DownloadInfo {
    private String url;

    private boolean completed;

    public String getUrl() {
        return url;
    }

    private String path;

    private long size;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private long startTime;

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getPath() {
        return path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
