/*
 * Holds one access level, an id, a name and two flags, and carries it between screens as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair that must agree field by field.
 * The framework uses CREATOR to rebuild instances from a Parcel.
 */
package com.tortatec.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessLevel implements Parcelable {

    /**
     * This is a long, so it travels with writeLong and readLong. Reading it as an int would
     * misalign every value after it.
     */
    private long levelId;
    private String levelName;
    private boolean player;
    private boolean selected;


    public AccessLevel() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: levelId, levelName,
     * player, selected. Reordering either side shifts every later field.
     */
    protected AccessLevel(Parcel in) {
        levelId = in.readLong();
        levelName = in.readString();
        // Booleans travel as one byte each, 1 or 0. Any nonzero byte reads back as true.
        player = in.readByte() != 0;
        selected = in.readByte() != 0;
    }


    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setPlayer(boolean player) {
        this.player = player;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPlayer() {
        return player;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        // Returning 0 says the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeLong(levelId);
        dest.writeString(levelName);
        dest.writeByte((byte) (player ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * The framework looks up this public static field by name when unparceling, so renaming or
     * removing it makes reading an AccessLevel fail. newArray serves typed arrays.
     */
    public static final Creator<AccessLevel> CREATOR = new Creator<AccessLevel>() {
        @Override
        public AccessLevel createFromParcel(Parcel in) {
            return new AccessLevel(in);
        }

        @Override
        public AccessLevel[] newArray(int size) {
            return new AccessLevel[size];
        }
    };
}
