/*
 * Holds a first-level link resource, with an id, a name, a URL and a link flag, and passes it
 * between screens as a Parcelable. Its id is what a LinkItem records as its parent. The Parcel
 * layout is one int, two strings, then one byte for the flag, written and read in the same order.
 */
package com.tortatec.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A first-level link resource: a web link, or an entry that opens its second level.
 */
public class LinkResource implements Parcelable {

    private int linkResourceId;
    private String linkResourceName;
    private String resourceUrl;
    private boolean link;

    public LinkResource() {
    }

    /**
     * A null name or URL written by writeToParcel comes back as null here.
     */
    protected LinkResource(Parcel in) {
        linkResourceId = in.readInt();
        linkResourceName = in.readString();
        resourceUrl = in.readString();
        // Any nonzero byte reads back as true, and writeToParcel writes only 1 or 0.
        link = in.readByte() != 0;
    }

    public int getLinkResourceId() {
        return linkResourceId;
    }

    public void setLinkResourceId(int linkResourceId) {
        this.linkResourceId = linkResourceId;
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

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(linkResourceId);
        dest.writeString(linkResourceName);
        dest.writeString(resourceUrl);
        dest.writeByte((byte) (link ? 1 : 0));
    }

    /**
     * The framework needs this public static field, under this name, to rebuild instances and
     * arrays.
     */
    public static final Creator<LinkResource> CREATOR = new Creator<LinkResource>() {
        @Override
        public LinkResource createFromParcel(Parcel in) {
            return new LinkResource(in);
        }

        @Override
        public LinkResource[] newArray(int size) {
            return new LinkResource[size];
        }
    };
}
