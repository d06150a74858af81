/*
 * Holds a player: an id, an age group id and label, a name and a tag. It is passed between screens
 * as a Parcelable, with two ints then three strings, written and read in the same order.
 * getInitial derives the badge letter from the name.
 */
package com.tortatec.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Player implements Parcelable {

    private int playerId;
    private int ageGroupId;
    private String ageGroup;
    private String name;
    private String tag;

    public Player() {
    }

    /**
     * The three strings are all read the same way, so only their order tells them apart. Swapping
     * ageGroup and name here would show the name as the age group label.
     */
    protected Player(Parcel in) {
        playerId = in.readInt();
        ageGroupId = in.readInt();
        ageGroup = in.readString();
        name = in.readString();
        tag = in.readString();
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getAgeGroupId() {
        return ageGroupId;
    }

    public void setAgeGroupId(int ageGroupId) {
        this.ageGroupId = ageGroupId;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The name's first letter in upper case, shown in the round badge; empty for no name.
     */
    public String getInitial() {
        // For example, "sam" gives "S". The default locale does the upper-casing, so under a
        // locale with special casing rules, such as Turkish, "i" becomes a dotted capital I.
        return name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playerId);
        dest.writeInt(ageGroupId);
        dest.writeString(ageGroup);
        dest.writeString(name);
        dest.writeString(tag);
    }

    /**
     * The framework finds this field by name to rebuild players and player arrays.
     */
    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
