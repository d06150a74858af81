/*
 * Holds an age group of a challenge: its age bounds, three medal scores, the id and name of its
 * challenge, and a display label. The receiving side rebuilds it through CREATOR and the Parcel
 * constructor. Those read the seven ints and two strings in the same order that writeToParcel
 * wrote them.
 */
package com.tortatec.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AgeGroup implements Parcelable {
    /**
     * Plain values. No setter checks ranges, so an id, an age or a medal score may be zero or
     * negative.
     */
    private int ageGroupId;
    private int minAge;
    private int bronze;
    private int maxAge;
    private int gold;
    private int silver;
    private int challengeId;
    private String  label;
    private String  challengeName;

    public int getAgeGroupId() {
        return ageGroupId;
    }

    public void setAgeGroupId(int ageGroupId) {
        this.ageGroupId = ageGroupId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public String getLabel() {
        return label;
    }

    public void setBronze(int bronze) {
        this.bronze = bronze;
    }

    /**
     * No file descriptors are written, hence 0.
     */
    @Override
    public int describeContents() { return 0; }

    public int getBronze() {
        return bronze;
    }

    public void setSilver(int silver) {
        this.silver = silver;
    }

    public int getSilver() {
        return silver;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getGold() {
        return gold;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public String getChallengeName() {
        return challengeName;
    }

    /**
     * Leaves every int at 0 and both strings null until the setters run.
     */
    public AgeGroup() {
    }

    /**
     * Read order must match writeToParcel exactly: seven ints, with maxAge before bronze unlike
     * the field declarations, then label and challengeName. A new field must go at the same position
     * in both methods.
     */
    protected AgeGroup(Parcel in) {
        ageGroupId = in.readInt();
        minAge = in.readInt();
        // Ints carry positions in a Parcel, not names. If this line and the next were swapped, a
        // group written with maxAge 10 and bronze 5 would arrive with maxAge 5 and bronze 10.
        maxAge = in.readInt();
        bronze = in.readInt();
        silver = in.readInt();
        gold = in.readInt();
        challengeId = in.readInt();
        label = in.readString();
        challengeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every int is written even if it was never set, so unset values arrive as 0 on the other
        // side. Strings may be null.
        dest.writeInt(ageGroupId);
        dest.writeInt(minAge);
        dest.writeInt(maxAge);
        dest.writeInt(bronze);
        dest.writeInt(silver);
        dest.writeInt(gold);
        dest.writeInt(challengeId);
        // writeString accepts null and readString gives null back, so a missing label survives the
        // round trip as null.
        dest.writeString(label);
        dest.writeString(challengeName);

    }

    /**
     * The framework uses this field, under this exact name, to turn Parcel data back into AgeGroup
     * objects and typed arrays.
     */
    public static final Creator<AgeGroup> CREATOR = new Creator<AgeGroup>() {
        @Override
        public AgeGroup createFromParcel(Parcel in) {
            return new AgeGroup(in);
        }

        @Override
        public AgeGroup[] newArray(int size) {
            return new AgeGroup[size];
        }
    };

}
