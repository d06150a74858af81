package com.tortatec.model;

/**
 * Plain holder. No setter checks ranges, and progressPercent is not derived from pageIndex or
 * pageCount, so the values may disagree.
 */
public class ProgressInfo {
    private  int pageIndex;
    private int lastReadPage;
    private String label;
    private int progressPercent;
    private int pageCount;

    public int getLastReadPage() {
        return lastReadPage;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getLabel() {
        return label;
    }

    public void setLastReadPage(int lastReadPage) {
        this.lastReadPage = lastReadPage;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }
}
