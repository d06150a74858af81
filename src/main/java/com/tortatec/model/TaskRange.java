/*
 * Holds a task's three score bands as parallel numbered fields rather than an array. Band n is
 * labeln, minn, maxn and pointn, so band 2 is label2, min2, max2 and point2. taskId and
 * transactionId are stored alongside. Nothing here checks that a min is at most its max, that
 * bands do not overlap, or that all three are filled. An unfilled band keeps 0 for its numbers and
 * null for its label.
 */
package com.tortatec.model;

/**
 * Up to three score bands of a task: a label, Min, Max and Point each.
 */
public class TaskRange {

    private int transactionId;
    private int taskId;
    private String label1;
    private String label2;
    private String label3;
    /**
     * Nothing here says whether a min or max end is inclusive. That is decided wherever a score is
     * compared against them.
     */
    private int min1;
    private int min2;
    private int min3;
    private int max1;
    private int max2;
    private int max3;
    /**
     * The points of a band are held as given, with no link to its min or max.
     */
    private int point1;
    private int point2;
    private int point3;

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getLabel3() {
        return label3;
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
    }

    public int getMin1() {
        return min1;
    }

    public void setMin1(int min1) {
        this.min1 = min1;
    }

    public int getMin2() {
        return min2;
    }

    public void setMin2(int min2) {
        this.min2 = min2;
    }

    public int getMin3() {
        return min3;
    }

    public void setMin3(int min3) {
        this.min3 = min3;
    }

    public int getMax1() {
        return max1;
    }

    public void setMax1(int max1) {
        this.max1 = max1;
    }

    public int getMax2() {
        return max2;
    }

    public void setMax2(int max2) {
        this.max2 = max2;
    }

    public int getMax3() {
        return max3;
    }

    public void setMax3(int max3) {
        this.max3 = max3;
    }

    public int getPoint1() {
        return point1;
    }

    public void setPoint1(int point1) {
        this.point1 = point1;
    }

    public int getPoint2() {
        return point2;
    }

    public void setPoint2(int point2) {
        this.point2 = point2;
    }

    public int getPoint3() {
        return point3;
    }

    public void setPoint3(int point3) {
        this.point3 = point3;
    }
}
