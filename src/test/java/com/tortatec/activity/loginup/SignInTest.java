/*
 * Checks the three entry forms of the sign-in flow: first the order of each form's local checks,
 * then full runs of sign-in, the access request and the guest sign-in. The forms are reached by
 * following the intents SignInActivity starts. Results are read back from the stored preferences,
 * UserSession and the server's own rows via serverRow, so each test covers both the app's state
 * and what the server kept.
 */
package com.tortatec.activity.loginup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;

import com.tortatec.AppTest;
import com.tortatec.PrefsHelper;
import com.tortatec.R;
import com.tortatec.UserSession;
import com.tortatec.activity.HomeActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, the access request and the guest sign-in: their validation, session and server records. */
public class SignInTest extends AppTest {

    /**
     * Presses a form's button and compares the error set on one field. String.valueOf turns a
     * missing error into "null", so a field with no error fails the assertion instead of throwing.
     */
    private static void pressExpecting(Activity screen, int button, int field, String message) {
        click(screen, button);
        assertEquals(message, String.valueOf(error(screen, field)));
    }

    @Test
    public void formsCheckFieldsInOrderAndSendNothingUntilValid() {
        SignInActivity signIn = launch(SignInActivity.class);
        pressExpecting(signIn, R.id.btnSignIn, R.id.etEmail, "Please enter email address");
        // "coach@club" has no dot in its domain, which the email check rejects.
        type(signIn, R.id.etEmail, "coach@club");
        pressExpecting(signIn, R.id.btnSignIn, R.id.etEmail, "Please enter valid email address");
        type(signIn, R.id.etEmail, COACH);
        pressExpecting(signIn, R.id.btnSignIn, R.id.etPassword, "Please enter password");
        type(signIn, R.id.etPassword, "kickoff");
        // "kickoff" is seven characters, one short of the eight needed.
        pressExpecting(signIn, R.id.btnSignIn, R.id.etPassword, "Please enter atleast 8 character password");

        click(signIn, R.id.tvNewSignUp);
        SignUpActivity signUp = follow(signIn, SignUpActivity.class);
        pressExpecting(signUp, R.id.btnSignup, R.id.etUserName, "Please enter name");
        type(signUp, R.id.etUserName, "Kim Reyes");
        pressExpecting(signUp, R.id.btnSignup, R.id.etClub, "Please enter club name");
        type(signUp, R.id.etClub, "Hillside FC");
        pressExpecting(signUp, R.id.btnSignup, R.id.etEmail, "Please enter email address");
        type(signUp, R.id.etEmail, "kim@hillside");
        pressExpecting(signUp, R.id.btnSignup, R.id.etEmail, "Please enter valid email address");
        type(signUp, R.id.etEmail, "kim@hillside.example");
        pressExpecting(signUp, R.id.btnSignup, R.id.etPassword, "Please enter password");
        type(signUp, R.id.etPassword, "  goal7  ");
        // "  goal7  " is nine characters long but only five without its spaces, and it still gets
        // the length error, so the spaces are not counted.
        pressExpecting(signUp, R.id.btnSignup, R.id.etPassword, "Please enter atleast 8 character password");

        click(signIn, R.id.btnGuest);
        SignUpAsGuestActivity guest = follow(signIn, SignUpAsGuestActivity.class);
        pressExpecting(guest, R.id.btnLoginAsaGuest, R.id.etUserName, "Please enter name");
        type(guest, R.id.etUserName, "Noah Kim");
        pressExpecting(guest, R.id.btnLoginAsaGuest, R.id.etDOB, "Please enter date of birth");
        type(guest, R.id.etDOB, "05/03/2016");
        pressExpecting(guest, R.id.btnLoginAsaGuest, R.id.etEmail, "Please enter email address");
        type(guest, R.id.etEmail, "noah@home");
        pressExpecting(guest, R.id.btnLoginAsaGuest, R.id.etEmail, "Please enter valid email address");
        type(guest, R.id.etEmail, "noah@home.example");
        pressExpecting(guest, R.id.btnLoginAsaGuest, R.id.etPassword, "Please enter password");
        type(guest, R.id.etPassword, "kick7");
        pressExpecting(guest, R.id.btnLoginAsaGuest, R.id.etPassword, "Please enter atleast 8 character password");

        // No dialog has been shown at any point, which the test takes to mean that none of the
        // invalid forms contacted the server.
        assertNull("a request was sent", latestDialog());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndGoodOneStoresSessionAndOpensHome() {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.etEmail, COACH);
        // Eleven characters pass every local check, so this attempt reaches the server.
        // ApiServer's login answers a wrong password with "Wrong password", and the toast must
        // show that text.
        type(signIn, R.id.etPassword, "kickoff2025");
        click(signIn, R.id.btnSignIn);
        waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in keeps the screen open and leaves the logged-in flag unset.
        assertFalse(signIn.isFinishing());
        assertFalse(PrefsHelper.getBoolean("IsUserLogin", false));

        type(signIn, R.id.etPassword, PASSWORD);
        click(signIn, R.id.btnSignIn);
        // The screen finishes only after a successful reply, so waiting on it puts the session
        // checks after the save.
        waitUntil(signIn::isFinishing);
        started(signIn, HomeActivity.class);
        assertTrue(PrefsHelper.getBoolean("IsUserLogin", false));
        // The expected values are the seeded coach account's, as the login reply returns them. The
        // token is a freshly issued random one, so only its presence is checked.
        UserSession session = new UserSession();
        assertEquals(1, session.getCoachId());
        assertEquals(2, session.getUserTypeId());
        assertEquals("Sam Carter", session.getCoachName());
        assertEquals("Riverside Juniors FC", session.getClubName());
        assertNotNull(session.getUserToken());
    }

    @Test
    public void sentAccessRequestIsStoredOnServerAndReturnsToSignIn() throws Exception {
        SignInActivity signIn = launch(SignInActivity.class);
        click(signIn, R.id.tvNewSignUp);
        SignUpActivity signUp = follow(signIn, SignUpActivity.class);
        type(signUp, R.id.etUserName, "Kim Reyes");
        type(signUp, R.id.etClub, "Hillside FC");
        type(signUp, R.id.etEmail, "kim@hillside.example");
        type(signUp, R.id.etPassword, "goalpost9");
        // "goalpost9" is nine characters, so all local checks pass and the request goes out.
        click(signUp, R.id.btnSignup);

        waitUntil(signUp::isFinishing);
        started(signUp, SignInActivity.class);
        // ApiServer's requestAccess stores the four fields as sent, so even the password is
        // compared verbatim.
        JSONObject request = serverRow("AccessRequests", "Email", "kim@hillside.example");
        assertEquals("Kim Reyes", request.getString("Name"));
        assertEquals("Hillside FC", request.getString("ClubName"));
        assertEquals("goalpost9", request.getString("Password"));
    }

    @Test
    public void guestPicksBirthDateAndLandsHomeWithOwnPlayer() throws Exception {
        SignInActivity signIn = launch(SignInActivity.class);
        click(signIn, R.id.btnGuest);
        SignUpAsGuestActivity guest = follow(signIn, SignUpAsGuestActivity.class);

        click(guest, R.id.etDOB);
        // The date picker is shown as a fragment tagged "DatePicker", so its dialog is reached
        // through the fragment manager.
        DialogFragment picker = (DialogFragment) guest.getFragmentManager().findFragmentByTag("DatePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // 5 March ten years back gives an age of 10 once that day has passed this year, and 9
        // before it. Either age lies in U12's 9 to 11 range, so the guest always lands in age
        // group 3.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 10;
        dialog.updateDate(year, Calendar.MARCH, 5);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picked date is written day first, with a two-digit day and month.
        assertEquals("05/03/" + year, text(guest, R.id.etDOB));

        type(guest, R.id.etUserName, "Noah Kim");
        type(guest, R.id.etEmail, "noah@home.example");
        type(guest, R.id.etPassword, "freekick8");
        click(guest, R.id.btnLoginAsaGuest);
        waitUntil(guest::isFinishing);
        started(guest, HomeActivity.class);

        assertTrue(PrefsHelper.getBoolean("IsUserLogin", false));
        UserSession session = new UserSession();
        // These are what ApiServer's guest login assigns: the user type is fixed at 3, and the
        // coach id is one above the highest existing CoachId, which is 1 here.
        assertEquals(3, session.getUserTypeId());
        assertEquals(2, session.getCoachId());
        assertEquals(3, serverRow("Users", "Email", "noah@home.example").getInt("UserTypeId"));
        // The guest's own player is created under the new coach id, so looking it up by CoachId 2
        // finds it.
        JSONObject player = serverRow("Players", "CoachId", 2);
        assertEquals("Noah Kim", player.getString("Name"));
        assertEquals(3, player.getInt("AgeGroupId"));
    }
}
