/*
 * Signs in, lets the home screen finish its server sync, and checks the local database and list
 * this leaves behind, the home screen's links, and the terms dialog in front of challenges. The
 * sync tests put a score in the local store before home opens. The test expects a score the server
 * accepts to be uploaded and removed, and one it refuses to stay. In the home list, rows 0 and 1
 * are challenges and row 2 is the resources entry, which tap opens by position.
 */
package com.tortatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.tortatec.AppTest;
import com.tortatec.R;
import com.tortatec.model.MasterModel;
import com.tortatec.model.PlayerScore;
import com.tortatec.util.UserSession;

import org.json.JSONObject;
import org.junit.Test;

/** Home: the sync with the server, its links, and the terms asked before the first challenge. */
public class HomeTest extends AppTest {

    private static void tap(HomeActivity home, int position) {
        click(row(home, R.id.rvChallenges, position).findViewById(R.id.tvChallenges));
    }

    @Test
    public void syncUploadsStoredScoresThenLoadsDataAndRefreshRepeatsIt() throws Exception {
        signIn(COACH, PASSWORD);
        PlayerScore score = new PlayerScore();
        score.setTaskId(104);
        score.setPlayerId(14);
        score.setAgeGroupId(3);
        score.setScore(7);
        // The score is stored before home opens, so the first sync finds it waiting.
        database().insertPlayerScore(score);

        HomeActivity home = syncedHome();
        // After the sync the local store is empty and the server has a row for player 14 whose
        // points equal the stored score, 7.
        assertTrue(database().getPlayerScores().isEmpty());
        JSONObject uploaded = serverRow("Scores", "PlayerId", 14);
        assertEquals(104, uploaded.getInt("TaskId"));
        assertEquals(7, uploaded.getInt("Points"));
        // The sync then fills the local tables: two challenges, two age groups for challenge 1,
        // three players and four tasks for age group 3 and challenge 1.
        assertEquals(2, database().getMasterChallenges().size());
        assertEquals(2, database().getAgeGroupsByChallenge(1).size());
        assertEquals(3, database().getPlayers().size());
        assertEquals(4, database().getChallenges(3, 1).size());
        assertEquals("Skills Challenge", text(row(home, R.id.rvChallenges, 0), R.id.tvChallenges));
        assertEquals("Fitness Challenge", text(row(home, R.id.rvChallenges, 1), R.id.tvChallenges));
        // The list ends with a fixed resources row whose label comes from a string resource rather
        // than the server.
        assertEquals(home.getString(R.string.CoachesHurler_Resources),
                text(row(home, R.id.rvChallenges, 2), R.id.tvChallenges));

        // A player added only on the server after the first sync shows up locally once refresh
        // runs again, taking the count from 3 to 4.
        serverData("Players").put(new JSONObject().put("PlayerId", 30).put("CoachId", 1)
                .put("AgeGroupId", 3).put("Name", "Zoe Hart").put("Tag", "").put("Note", ""));
        click(home, R.id.ibRefresh);
        waitUntil(() -> database().getPlayers().size() == 4);
    }

    @Test
    public void storedScoresTheServerRejectsStayForTheNextSync() {
        signIn(COACH, PASSWORD);
        PlayerScore score = new PlayerScore();
        score.setTaskId(999);
        score.setPlayerId(14);
        score.setAgeGroupId(3);
        score.setScore(7);
        database().insertPlayerScore(score);

        syncedHome();
        // The server refuses task 999, and the score stays in the local store for the next sync.
        assertEquals(1, database().getPlayerScores().size());
    }

    @Test
    public void clubImageSettingsAndWebsiteLinkOpenTheirViews() {
        signIn(COACH, PASSWORD);
        HomeActivity home = syncedHome();
        click(home, R.id.ivClub);
        assertTrue(latestDialog().isShowing());
        // Tapping the club image opens a dialog that contains the image layout.
        assertNotNull(latestDialog().findViewById(R.id.rlImage));

        click(home, R.id.tvSettings);
        started(home, SettingsActivity.class);
        click(home, R.id.tvWebsiteLink);
        Intent web = shadowOf(home).getNextStartedActivity();
        // The website link leaves the app through a view intent with data, not through an app
        // screen.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertNotNull(web.getData());
    }

    @Test
    public void firstChallengeAsksTermsThenCoachPicksAPlayer() {
        signIn(COACH, PASSWORD);
        HomeActivity home = syncedHome();
        tap(home, 2);
        // The resources row opens its screen without any terms dialog.
        started(home, LinkResourcesActivity.class);
        assertFalse(latestDialog() instanceof AlertDialog);

        tap(home, 0);
        // A challenge row opens nothing while the terms are not agreed; it only shows the dialog.
        assertNull(shadowOf(home).getNextStartedActivity());
        AlertDialog terms = (AlertDialog) latestDialog();
        assertEquals(home.getString(R.string.agree_terms_info),
                ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        assertEquals("I agree", terms.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(UserSession.hasAgreedToTerms());
        click(terms.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(UserSession.hasAgreedToTerms());
        // Agreeing both saves the flag and opens the player picker for the tapped challenge, id 1.
        MasterModel challenge = started(home, SelectPlayerActivity.class).getParcelableExtra("MasterModel");
        assertEquals(1, challenge.getId());

        tap(home, 1);
        // Once agreed, no new dialog appears: the latest is still the terms dialog and row 1 opens
        // its challenge directly.
        assertSame(terms, latestDialog());
        assertEquals("Fitness Challenge", started(home, SelectPlayerActivity.class)
                .<MasterModel>getParcelableExtra("MasterModel").getName());
    }

    @Test
    public void guestAgreesAndGoesStraightToTheChallenge() {
        signInAsGuest("Kim Park", "kim@mail.example");
        HomeActivity home = syncedHome();
        tap(home, 0);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // A guest who agrees skips the player picker and goes to the task list with the chosen
        // challenge.
        MasterModel challenge = started(home, SubChallengeActivity.class).getParcelableExtra("MasterModel");
        assertEquals(1, challenge.getId());
    }
}
