/*
 * Holds a second-level link resource: its own id, the id of the first-level resource it sits
 * under, a name, a URL and a link flag. The flag says whether the entry is a URL to open or leads
 * to the next level. It is passed as a Parcelable, and writeToParcel and the Parcel constructor
 * carry the five fields in the same order: two ints, two strings and a byte.
 */
package com.tortatec.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A second-level link resource under LinkResourceId: a web link, or an entry whose own id opens
 * the third level.
 */
public class LinkItem implements Parcelable {

    /**
     * Written first and read first. The two ids are both ints, so changing their order on only one
     * side would silently swap them.
     */
    private int secondLinkResourceId;
    private int linkResourceId;
    private String linkResourceName;
    private String resourceUrl;
    private boolean link;

    public LinkItem() {
    }

    protected LinkItem(Parcel in) {
        secondLinkResourceId = in.readInt();
        linkResourceId = in.readInt();
        linkResourceName = in.readString();
        resourceUrl = in.readString();
        link = in.readByte() != 0;
    }

    public int getSecondLinkResourceId() {
        return secondLinkResourceId;
    }

    public void setSecondLinkResourceId(int secondLinkResourceId) {
        this.secondLinkResourceId = secondLinkResourceId;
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
        dest.writeInt(secondLinkResourceId);
        dest.writeInt(linkResourceId);
        dest.writeString(linkResourceName);
        dest.writeString(resourceUrl);
        dest.writeByte((byte) (link ? 1 : 0));
    }

    /**
     * The framework finds this field under this name when it reads a LinkItem from a Parcel.
     */
    public static final Creator<LinkItem> CREATOR = new Creator<LinkItem>() {
        @Override
        public LinkItem createFromParcel(Parcel in) {
            return new LinkItem(in);
        }

        @Override
        public LinkItem[] newArray(int size) {
            return new LinkItem[size];
        }
    };
}
