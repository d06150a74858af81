/*
 * Opens settings from a synced home screen and checks what its buttons lead to. Logout is checked
 * in full: it clears the local tables and the session, then restarts at the access level list in a
 * fresh task. Edit profile depends on the role. A guest's changes pass name and password checks in
 * a set order, and reach the server only once all pass. A coach sees the same screen read-only.
 */
package com.tortatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tortatec.AppTest;
import com.tortatec.R;
import com.tortatec.activity.loginup.AccessLevelActivity;
import com.tortatec.database.AppDatabase;
import com.tortatec.util.UserSession;

import org.json.JSONObject;
import org.junit.Test;

/** Settings and its screens: edit profile for guests and coaches, about us, contact us, logout. */
public class SettingsTest extends AppTest {

    private static SettingsActivity settings() {
        HomeActivity home = syncedHome();
        click(home, R.id.tvSettings);
        return follow(home, SettingsActivity.class);
    }

    @Test
    public void settingsOpensItsScreensAndLogoutClearsEverything() {
        signIn(COACH, PASSWORD);
        SettingsActivity settings = settings();
        click(settings, R.id.btnEditProfile);
        started(settings, EditProfileActivity.class);
        click(settings, R.id.btnContactUs);
        started(settings, ContactUsActivity.class);
        click(settings, R.id.btnAboutUs);
        AboutUsActivity about = follow(settings, AboutUsActivity.class);
        assertEquals(about.getString(R.string.About_us), text(about, R.id.txtToolbarTitle));

        click(settings, R.id.btnLogout);
        AppDatabase db = database();
        // After logout the synced tables are empty and the session holds no user.
        assertTrue(db.getPlayers().isEmpty());
        assertTrue(db.getMasterChallenges().isEmpty());
        assertEquals("", UserSession.getUserInfo());
        assertFalse(UserSession.isUserLoggedIn());
        // Masking with both flags checks that each is set, whatever other flags the intent
        // carries.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, started(settings, AccessLevelActivity.class).getFlags() & flags);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void guestEditsProfileAfterValidationInOrder() throws Exception {
        signInAsGuest("Kim Park", "kim@mail.example");
        SettingsActivity settings = settings();
        click(settings, R.id.btnEditProfile);
        EditProfileActivity edit = follow(settings, EditProfileActivity.class);
        assertEquals("Kim Park", text(edit, R.id.etUserName));
        // A name of only a space counts as empty.
        type(edit, R.id.etUserName, " ");
        type(edit, R.id.etPassword, "");
        type(edit, R.id.etConfirmPassword, "");

        click(edit, R.id.btnUpdate);
        // Each press shows only the first failing check, leaving the fields after it without an
        // error.
        assertEquals("Please enter name", error(edit, R.id.etUserName));
        assertNull(error(edit, R.id.etPassword));
        type(edit, R.id.etUserName, "Kim Parker");
        click(edit, R.id.btnUpdate);
        assertEquals("Please enter password", error(edit, R.id.etPassword));
        assertNull(error(edit, R.id.etConfirmPassword));
        type(edit, R.id.etPassword, "short");
        click(edit, R.id.btnUpdate);
        // "short" has five characters, below the minimum of eight; "newpass123" has ten.
        assertEquals("Please enter atleast 8 character password", error(edit, R.id.etPassword));
        type(edit, R.id.etPassword, "newpass123");
        click(edit, R.id.btnUpdate);
        assertEquals("Please confirm password", error(edit, R.id.etConfirmPassword));
        type(edit, R.id.etConfirmPassword, "newpass124");
        click(edit, R.id.btnUpdate);
        assertEquals("Password not match", error(edit, R.id.etConfirmPassword));
        // While any check fails, the server's name for this user is unchanged.
        assertEquals("Kim Park", serverRow("Users", "CoachId", 2).getString("CoachName"));

        type(edit, R.id.etConfirmPassword, "newpass123");
        click(edit, R.id.btnUpdate);
        JSONObject user = serverRow("Users", "CoachId", 2);
        waitUntil(() -> "Kim Parker".equals(user.optString("CoachName")));
        // Once every check passes, the server holds the new name and the new password as typed.
        assertEquals("newpass123", user.getString("Password"));
    }

    @Test
    public void coachSeesProfileReadOnly() {
        signIn(COACH, PASSWORD);
        SettingsActivity settings = settings();
        click(settings, R.id.btnEditProfile);
        EditProfileActivity edit = follow(settings, EditProfileActivity.class);
        assertEquals("Sam Carter", text(edit, R.id.etUserName));
        // For a coach the update button is gone, an info text is shown and the password fields
        // cannot take focus.
        assertEquals(View.GONE, edit.findViewById(R.id.btnUpdate).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.txtProfileInfo).getVisibility());
        assertFalse(edit.findViewById(R.id.etPassword).isFocusable());
        assertFalse(edit.findViewById(R.id.etConfirmPassword).isFocusable());
    }
}
