/*
 * Holds a third-level link resource: the second-level id it belongs to, its own id, a name, a URL
 * and a link flag. Unlike the first two levels, it does not implement Parcelable, so it cannot be
 * put into an Intent as a Parcelable extra.
 */
package com.tortatec.model;

/**
 * A third-level link resource under SecondLinkResourceId; each one opens its URL.
 */
public class NestedLinkItem {

    private int secondLinkResourceId;
    private int thirdLinkResourceId;
    private String linkResourceName;
    private String resourceUrl;
    private boolean link;

    public void setSecondLinkResourceId(int secondLinkResourceId) {
        this.secondLinkResourceId = secondLinkResourceId;
    }

    public void setThirdLinkResourceId(int thirdLinkResourceId) {
        this.thirdLinkResourceId = thirdLinkResourceId;
    }

    public String getLinkResourceName() {
        return linkResourceName;
    }

    public void setLinkResourceName(String linkResourceName) {
        this.linkResourceName = linkResourceName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setLink(boolean link) {
        this.link = link;
    }
}
