/*
 * Holds one score row: the task, the player, the player's age group and the score value. All are
 * ints that start at 0 and are set without checks. It does not implement Parcelable and has no
 * Parcel form.
 */
package com.tortatec.model;

/**
 * A score recorded for a player on a task, kept locally until it is uploaded.
 */
public class PlayerScore {

    private int taskId;
    private int playerId;
    private int ageGroupId;
    private int score;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
