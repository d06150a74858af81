/*
 * Holds one task of a challenge: its texts, type, yes and no points, allowed attempts, timer
 * settings, range flag, age group and a checked flag. It crosses screens as a Parcelable.
 * writeToParcel writes fourteen values in a fixed order, and the Parcel constructor reads them
 * back in that same order, with each boolean as a single byte between the ints. The attached
 * TaskRange is set separately through setTaskRange and is left out of the Parcel.
 */
package com.tortatec.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One task of a master challenge for an age group. TaskType: 1 yes/no, 2 accept/reject with a
 * typed score, 3 countdown, 4 stopwatch.
 */
public class Challenge implements Parcelable {

    private int taskMasterId;
    private int challengeId;
    private String taskName;
    private String taskDescription;
    /**
     * The class comment gives the values 1 to 4, but the setter stores any int without checking.
     */
    private int taskType;
    private int yesPoint;
    private int noPoint;
    private int noOfAttempt;
    private boolean timer;
    private int timerSecond;
    private boolean range;
    private int ageGroupId;
    /**
     * A plain flag that is copied through the Parcel, so a task passed to another screen keeps its
     * checked state.
     */
    private boolean checked;
    private String tag;
    // Kept with the task as read from the database; it does not travel in the Parcel.
    private TaskRange taskRange;

    /**
     * Leaves all ints at 0, all flags false, and the strings and taskRange null.
     */
    public Challenge() {
    }

    /**
     * Mirrors writeToParcel value for value. A Challenge rebuilt here has taskRange null until
     * setTaskRange is called again.
     */
    protected Challenge(Parcel in) {
        taskMasterId = in.readInt();
        challengeId = in.readInt();
        taskName = in.readString();
        taskDescription = in.readString();
        taskType = in.readInt();
        yesPoint = in.readInt();
        noPoint = in.readInt();
        noOfAttempt = in.readInt();
        timer = in.readByte() != 0;
        timerSecond = in.readInt();
        range = in.readByte() != 0;
        ageGroupId = in.readInt();
        checked = in.readByte() != 0;
        tag = in.readString();
    }

    public int getTaskMasterId() {
        return taskMasterId;
    }

    public void setTaskMasterId(int taskMasterId) {
        this.taskMasterId = taskMasterId;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getYesPoint() {
        return yesPoint;
    }

    public void setYesPoint(int yesPoint) {
        this.yesPoint = yesPoint;
    }

    public int getNoPoint() {
        return noPoint;
    }

    public void setNoPoint(int noPoint) {
        this.noPoint = noPoint;
    }

    public int getNoOfAttempt() {
        return noOfAttempt;
    }

    public void setNoOfAttempt(int noOfAttempt) {
        this.noOfAttempt = noOfAttempt;
    }

    public boolean isTimer() {
        return timer;
    }

    public void setTimer(boolean timer) {
        this.timer = timer;
    }

    public int getTimerSecond() {
        return timerSecond;
    }

    public void setTimerSecond(int timerSecond) {
        this.timerSecond = timerSecond;
    }

    public boolean isRange() {
        return range;
    }

    public void setRange(boolean range) {
        this.range = range;
    }

    public int getAgeGroupId() {
        return ageGroupId;
    }

    public void setAgeGroupId(int ageGroupId) {
        this.ageGroupId = ageGroupId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTaskRange(TaskRange taskRange) {
        this.taskRange = taskRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reading a byte where an int was written, or the reverse, shifts every later value. The
        // three byte slots are timer, range and checked, at positions nine, eleven and thirteen of
        // the fourteen.
        dest.writeInt(taskMasterId);
        dest.writeInt(challengeId);
        dest.writeString(taskName);
        dest.writeString(taskDescription);
        dest.writeInt(taskType);
        dest.writeInt(yesPoint);
        dest.writeInt(noPoint);
        dest.writeInt(noOfAttempt);
        dest.writeByte((byte) (timer ? 1 : 0));
        dest.writeInt(timerSecond);
        dest.writeByte((byte) (range ? 1 : 0));
        dest.writeInt(ageGroupId);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(tag);
    }

    /**
     * The framework finds this field by name when it unparcels a Challenge or an array of them.
     */
    public static final Creator<Challenge> CREATOR = new Creator<Challenge>() {
        @Override
        public Challenge createFromParcel(Parcel in) {
            return new Challenge(in);
        }

        @Override
        public Challenge[] newArray(int size) {
            return new Challenge[size];
        }
    };
}
