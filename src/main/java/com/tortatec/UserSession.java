/*
 * Reads the stored user JSON string into typed fields once, at construction. Each key is copied
 * only when present, so a missing key leaves ints at 0, the flag false and strings null. The
 * setters are private, so an instance never changes after it is built, and callers read it through
 * the getters.
 */
package com.tortatec;

import com.tortatec.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Snapshot of the signed-in user, parsed from com.tortatec.util.UserSession.getUserInfo() each
 * time one is constructed; later changes to that string are not picked up.
 */
public class UserSession {
  private int coachId;
  private int userTypeId;
  private int subAccessLevelId;
  private boolean active;

  private String coachName;
  private String email;
  private String userToken;
  private String clubName;
  private String imageUrl;
  private String password;

  public UserSession() {
    // With an empty stored string the constructor does nothing, so every getter returns its
    // default; for example, getUserTypeId() gives 0.
    if (StringUtils.isNotEmpty(com.tortatec.util.UserSession.getUserInfo())) {
      JSONObject userObject;
      try {
        userObject = new JSONObject(com.tortatec.util.UserSession.getUserInfo());
        // Keys are read in a fixed order, which decides what survives a parse error (see the catch
        // below).
        if (userObject.has("IsActive")) {
          setActive(userObject.getBoolean("IsActive"));
        }
        if (userObject.has("CoachId")) {
          setCoachId(userObject.getInt("CoachId"));
        }
        if (userObject.has("UserTypeId")) {
          setUserTypeId(userObject.getInt("UserTypeId"));
        }
        if (userObject.has("SubAccessLevelId")) {
          setSubAccessLevelId(userObject.getInt("SubAccessLevelId"));
        }
        if (userObject.has("CoachName")) {
          setCoachName(userObject.getString("CoachName"));
        }
        if (userObject.has("Email")) {
          setEmail(userObject.getString("Email"));
        }
        if (userObject.has("UserToken")) {
          setUserToken(userObject.getString("UserToken"));
        }
        if (userObject.has("ClubName")) {
          setClubName(userObject.getString("ClubName"));
        }
        if (userObject.has("ImageUrl")) {
          setImageUrl(userObject.getString("ImageUrl"));
        }
        if (userObject.has("Password")) {
          setPassword(userObject.getString("Password"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private void setCoachId(int coachId) {
    this.coachId = coachId;
  }

  private void setCoachName(String coachName) {
    this.coachName = coachName;
  }

  private void setActive(boolean active) {
    this.active = active;
  }

  private void setUserTypeId(int userTypeId) {
    this.userTypeId = userTypeId;
  }

  private void setEmail(String email) {
    this.email = email;
  }

  private void setSubAccessLevelId(int subAccessLevelId) {
    this.subAccessLevelId = subAccessLevelId;
  }

  private void setUserToken(String userToken) {
    this.userToken = userToken;
  }

  private void setClubName(String clubName) {
    this.clubName = clubName;
  }

  private void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  private void setPassword(String password) {
    this.password = password;
  }

  public int getCoachId() {
    return coachId;
  }

  /**
   * Returns 0 when the stored JSON has no "UserTypeId" or the string is empty; HomeAdapter
   * compares this value with a role level.
   */
  public int getUserTypeId() {
    return userTypeId;
  }

  public String getCoachName() {
    return coachName;
  }

  public String getEmail() {
    return email;
  }

  public String getUserToken() {
    return userToken;
  }

  public String getClubName() {
    return clubName;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getPassword() {
    return password;
  }
}
