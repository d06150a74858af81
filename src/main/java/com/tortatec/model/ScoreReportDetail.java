/*
 * Holds one report line: a task id and name, an age group id, earned points and total points.
 * Every field is set one by one through its setter.
 */
package com.tortatec.model;

/**
 * One task's line in a player's score report. Plain holder: no setter checks ranges, and points
 * is not checked against totalPoints, so the values may disagree.
 */
public class ScoreReportDetail {
    private  int ageGroupId;
    private int points;
    private String taskName;
    /**
     * Stored and returned as given. No share or percentage is derived here.
     */
    private int totalPoints;
    private int taskId;

    public int getPoints() {
        return points;
    }

    public void setAgeGroupId(int ageGroupId) {
        this.ageGroupId = ageGroupId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }
}
