package com.tortatec.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedItem implements Parcelable {

    private long timestamp;
    private String title;
    private boolean bookmarked;
    private boolean archived;


    public SavedItem() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: timestamp, title,
     * bookmarked, archived. Reordering either side shifts every later field.
     */
    protected SavedItem(Parcel in) {
        timestamp = in.readLong();
        title = in.readString();
        // Booleans travel as one byte each, 1 or 0. Any nonzero byte reads back as true.
        bookmarked = in.readByte() != 0;
        archived = in.readByte() != 0;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getTitle() {
        return title;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isArchived() {
        return archived;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeLong(timestamp);
        dest.writeString(title);
        dest.writeByte((byte) (bookmarked ? 1 : 0));
        dest.writeByte((byte) (archived ? 1 : 0));
    }

    public static final Creator<SavedItem> CREATOR = new Creator<SavedItem>() {
        @Override
        public SavedItem createFromParcel(Parcel in) {
            return new SavedItem(in);
        }

        @Override
        public SavedItem[] newArray(int size) {
            return new SavedItem[size];
        }
    };
}
