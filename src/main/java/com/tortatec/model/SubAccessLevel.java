/*
 * Holds one sub level of an access level: its own long id, the long id of its parent level, a
 * name, an icon URL and a selected flag. The fields are declared among the methods, but as
 * instance fields their place in the class makes no difference to the code.
 */
package com.tortatec.model;

/**
 * One sub level of an access level, with its icon's URL. Plain holder.
 */
public class  SubAccessLevel {
    private String subLevelName;

    private boolean selected;

    public String getSubLevelName() {
        return subLevelName;
    }

    private String imageUrl;

    private long subLevelId;

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public void setSubLevelName(String subLevelName) {
        this.subLevelName = subLevelName;
    }

    private long levelId;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSubLevelId(long subLevelId) {
        this.subLevelId = subLevelId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
