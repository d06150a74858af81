package com.tortatec.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookInfo implements Parcelable {
    /**
     * Plain values. No setter checks ranges, so a rating, year or page count may be zero or
     * negative.
     */
    private int rating;
    private int year;
    private int volume;
    private int chapter;
    private int edition;
    private int pages;
    private int copies;
    private String  author;
    private String  publisher;

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getYear() {
        return year;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public String getAuthor() {
        return author;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public int describeContents() { return 0; }

    public int getVolume() {
        return volume;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPages() {
        return pages;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public int getEdition() {
        return edition;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public int getCopies() {
        return copies;
    }

    public String getPublisher() {
        return publisher;
    }

    public BookInfo() {
    }

    /**
     * Read order must match writeToParcel exactly: seven ints, with chapter before volume unlike
     * the field declarations, then author and publisher. A new field must go at the same position
     * in both methods.
     */
    protected BookInfo(Parcel in) {
        rating = in.readInt();
        year = in.readInt();
        chapter = in.readInt();
        volume = in.readInt();
        pages = in.readInt();
        edition = in.readInt();
        copies = in.readInt();
        author = in.readString();
        publisher = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every int is written even if it was never set, so unset values arrive as 0 on the other
        // side. Strings may be null.
        dest.writeInt(rating);
        dest.writeInt(year);
        dest.writeInt(chapter);
        dest.writeInt(volume);
        dest.writeInt(pages);
        dest.writeInt(edition);
        dest.writeInt(copies);
        dest.writeString(author);
        dest.writeString(publisher);

    }

    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };

}
