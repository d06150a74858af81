/*
 * Holds one entry of the home list: an id, a name, a selected flag and a challenge flag. The two
 * flags travel as one byte each after the id and name, in the same order on both Parcel sides.
 */
package com.tortatec.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A master challenge on the home screen. The resources entry is one too, with id 0 and challenge
 * false.
 */
public class MasterModel implements Parcelable {

    private int id;
    private String name;
    private boolean selected;
    /**
     * Starts true, so an entry built with the no-argument constructor counts as a challenge unless
     * setChallenge(false) is called, as for the resources entry. The Parcel constructor always
     * overwrites it with the written value.
     */
    private boolean challenge = true;

    public MasterModel() {
    }

    protected MasterModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        selected = in.readByte() != 0;
        challenge = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChallenge(boolean challenge) {
        this.challenge = challenge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (challenge ? 1 : 0));
    }

    /**
     * The framework looks this field up by name when it reads a MasterModel from a Parcel.
     */
    public static final Creator<MasterModel> CREATOR = new Creator<MasterModel>() {
        @Override
        public MasterModel createFromParcel(Parcel in) {
            return new MasterModel(in);
        }

        @Override
        public MasterModel[] newArray(int size) {
            return new MasterModel[size];
        }
    };
}
