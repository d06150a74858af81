/*
 * Takes a coach or a guest from the synced home screen into a challenge, then to one player's task
 * list and into a single task, checking what is shown and what reaches the server. The helpers
 * build on each other: selectPlayer signs in as coach, openChallenge agrees to the terms,
 * openPlayer taps a player row and openTask combines them. Every task test therefore scores the
 * first player, whose server id is 11. The server's "Scores" array holds three entries before a
 * test records anything, so the first new score lands at index 3 and makes the count 4.
 */
package com.tortatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortatec.AppTest;
import com.tortatec.R;
import com.tortatec.database.AppDatabase;
import com.tortatec.model.Player;
import com.tortatec.model.PlayerScore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A player's tasks of a challenge (SubChallengeActivity) and recording task scores (ChallengeDetailActivity). */
public class ChallengeTest extends AppTest {

    @Test
    public void coachPlayerListsTasksOfItsAgeGroupOrSaysThereAreNone() {
        SelectPlayerActivity players = selectPlayer();
        SubChallengeActivity tasks = openPlayer(players, 0);
        // The initial is the first letter of the player's name, and the age group line is built
        // from the group's name.
        assertEquals("M", text(tasks, R.id.tvInitial));
        assertEquals("Mia Lopez", text(tasks, R.id.tvPlayerName));
        assertEquals("U12 age group", text(tasks, R.id.tvAgeGroup));
        assertTasksOfU12(tasks);

        // Row 2 is a player whose age group has no tasks: the list stays empty and the message
        // names that group.
        SubChallengeActivity none = openPlayer(players, 2);
        assertEquals("Ava Novak", text(none, R.id.tvPlayerName));
        assertEquals(0, rows(none, R.id.rvSubChallenges));
        assertEquals(View.VISIBLE, none.findViewById(R.id.llNoList).getVisibility());
        assertEquals("No challenges available for U16 age group", text(none, R.id.tvNoList));

        // The intent from a real row click is reused with age group 99, which matches no group, so
        // the message leaves out the group name.
        click(row(players, R.id.rvChallenges, 0).findViewById(R.id.llMain));
        Intent intent = started(players, SubChallengeActivity.class);
        Player unknownAgeGroup = intent.getParcelableExtra("PlayerModel");
        unknownAgeGroup.setAgeGroupId(99);
        SubChallengeActivity unknown = launch(SubChallengeActivity.class, intent.putExtra("PlayerModel", unknownAgeGroup));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.llNoList).getVisibility());
        assertEquals("No challenges available", text(unknown, R.id.tvNoList));
    }

    @Test
    public void guestSeesOwnPlayer() {
        signInAsGuest("Gina Park", "gina@family.example");
        SubChallengeActivity tasks = openChallenge(SubChallengeActivity.class);
        assertEquals("G", text(tasks, R.id.tvInitial));
        assertEquals("Gina Park", text(tasks, R.id.tvPlayerName));
        assertEquals("U12 age group", text(tasks, R.id.tvAgeGroup));
        assertTasksOfU12(tasks);
        // Guests land on their own task list without picking a player, and the edit button is only
        // invisible for them, not gone.
        assertEquals(View.INVISIBLE, tasks.findViewById(R.id.ibEditChallenges).getVisibility());
    }

    @Test
    public void yesNoTaskRecordsYesAndNoPointsUntilNoAttemptsRemain() throws JSONException {
        // Rows 0 to 3 of the task list are tasks 101 to 104; task 101 is a yes/no task with three
        // attempts.
        ChallengeDetailActivity detail = openTask(0);
        assertEquals("Dribble Slalom", text(detail, R.id.tvChallengeName));
        assertEquals("1 of 3", text(detail, R.id.tvNoOfAttempt));

        click(detail, R.id.ibAccept);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Accept records score 5 with 5 points: three existing scores plus this one give count 4,
        // read at index 3.
        assertLastScore(4, 101, 5, 5);
        assertEquals("2 of 3", text(detail, R.id.tvNoOfAttempt));

        click(detail, R.id.ibReject);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Reject records score 0 with 0 points and moves the counter to the third attempt.
        assertLastScore(5, 101, 0, 0);
        assertEquals("3 of 3", text(detail, R.id.tvNoOfAttempt));

        click(detail, R.id.ibReject);
        AlertDialog last = shownDialog();
        // On the last attempt the score is already on the server while the dialog is still open,
        // and the counter stays at "3 of 3".
        assertLastScore(6, 101, 0, 0);
        assertEquals("3 of 3", text(detail, R.id.tvNoOfAttempt));
        assertEquals(View.GONE, detail.findViewById(R.id.llChallenegeComplete).getVisibility());
        press(last, DialogInterface.BUTTON_POSITIVE);
        // The completion panel replaces the task panel only after the dialog's button is pressed.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llChallenegeComplete).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llChallenege).getVisibility());
    }

    @Test
    public void typedScoreIsSentOnlyWithTextAndCancelRecordsZero() throws JSONException {
        // Task 102 asks for a typed score. Its send button follows the field: disabled while
        // empty, enabled with text, and disabled again when cleared.
        ChallengeDetailActivity detail = openTask(1);
        click(detail, R.id.ibAccept);
        AlertDialog input = shownDialog();
        Button send = input.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(send.isEnabled());
        TextView field = input.findViewById(R.id.editText);
        field.setText("12");
        assertTrue(send.isEnabled());
        field.setText("");
        assertFalse(send.isEnabled());
        field.setText("12");
        press(input, DialogInterface.BUTTON_POSITIVE);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // The typed 12 becomes the score, while the points come out as 5, so points are not simply
        // the typed number.
        assertLastScore(4, 102, 12, 5);

        click(detail, R.id.ibReject);
        input = shownDialog();
        ((TextView) input.findViewById(R.id.editText)).setText("30");
        // Cancelling the input after typing 30 throws the text away: the test expects score 0 with
        // 2 points.
        press(input, DialogInterface.BUTTON_NEGATIVE);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertLastScore(5, 102, 0, 2);
    }

    @Test
    public void countdownAsksForScoreWhenItEndsAndStartWaitsForServer() throws JSONException {
        // Task 103 is a countdown. The start button is disabled from the click until the server
        // has taken the score.
        ChallengeDetailActivity detail = openTask(2);
        View start = detail.findViewById(R.id.ibStart);
        assertEquals(View.GONE, detail.findViewById(R.id.llStop).getVisibility());
        click(start);
        assertFalse(start.isEnabled());
        idle(10000);
        // The display runs one second ahead of elapsed time: after 10000 ms it reads "00:11".
        assertEquals("00:11", text(detail, R.id.tvTimer));

        idle(20000);
        // After 30000 ms in all the countdown stops at "00:30" and opens the score input by
        // itself, without a click.
        assertEquals("00:30", text(detail, R.id.tvTimer));
        AlertDialog input = shownDialog();
        assertFalse(start.isEnabled());
        send(input, "18");
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertLastScore(4, 103, 18, 18);
        assertTrue(start.isEnabled());
        // Start is enabled again only after the score is accepted, and the counter moves to the
        // second of this task's two attempts.
        assertEquals("2 of 2", text(detail, R.id.tvNoOfAttempt));
    }

    @Test
    public void stopwatchCountsUpUntilStopAsksForScoreAndRestartsForTheNextAttempt() throws JSONException {
        // Task 104 gets two attempts on its server row before it is opened, so a second attempt
        // exists for the restart check.
        serverRow("Tasks", "TaskMasterId", 104).put("NoOfAttempt", 2);
        ChallengeDetailActivity detail = openTask(3);
        View stop = detail.findViewById(R.id.ibStop);
        // Stop stays disabled until the stopwatch is started.
        assertFalse(stop.isEnabled());
        click(detail, R.id.ibStart);
        assertTrue(stop.isEnabled());
        idle(3000);
        assertEquals("00:04", text(detail, R.id.tvTimer));

        click(stop);
        AlertDialog input = shownDialog();
        idle(3000);
        // Stopping freezes the display: it still reads "00:04" after 3000 ms more with the input
        // open.
        assertEquals("00:04", text(detail, R.id.tvTimer));
        send(input, "14");
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertLastScore(4, 104, 14, 14);
        assertFalse(stop.isEnabled());
        click(detail, R.id.ibStart);
        // After the score, stop is disabled again and a new start counts from "00:01", not from
        // the stopped time.
        assertEquals("00:01", text(detail, R.id.tvTimer));
    }

    @Test
    public void offlineScoreIsStoredAndSentWithTheNextOne() throws JSONException {
        ChallengeDetailActivity detail = openTask(0);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before going offline so the same object can be put back
        // later in the test.
        NetworkInfo network = manager.getActiveNetworkInfo();
        offline();
        click(detail, R.id.ibAccept);
        AlertDialog retry = shownDialog();
        // Offline, the dialog still shows the success text, but the score goes into the local
        // database instead of to the server.
        assertEquals("Player score recorded successfully!",
                ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        AppDatabase database = database();
        List<PlayerScore> stored = database.getPlayerScores();
        assertEquals(1, stored.size());
        // This key is task/player/age group/score, unlike score()'s task/player/score/points: task
        // 101, player 11, age group 3, score 5.
        assertEquals("101/11/3/5", stored.get(0).getTaskId() + "/" + stored.get(0).getPlayerId() + "/"
                + stored.get(0).getAgeGroupId() + "/" + stored.get(0).getScore());
        // The server still holds only its original three scores.
        assertEquals(3, serverData("Scores").length());
        press(retry, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2 of 3", text(detail, R.id.tvNoOfAttempt));

        // Back online, the next score first uploads the stored one. Index 3 gets 101/11/5/5 and
        // index 4 the new rejection, so the count is 5 and the local store is empty.
        shadowOf(manager).setActiveNetworkInfo(network);
        click(detail, R.id.ibReject);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("101/11/5/5", score(3));
        assertLastScore(5, 101, 0, 0);
        assertTrue(database.getPlayerScores().isEmpty());
        database.close();
    }

    private SelectPlayerActivity selectPlayer() {
        signIn(COACH, PASSWORD);
        return openChallenge(SelectPlayerActivity.class);
    }

    /** Waits for the home sync, agrees to the terms and opens the first challenge. */
    private static <T extends Activity> T openChallenge(Class<T> next) {
        HomeActivity home = syncedHome();
        click(row(home, R.id.rvChallenges, 0).findViewById(R.id.tvChallenges));
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Which screen opens depends on the role: a coach gets the player picker, while a guest
        // goes straight to the task list.
        return follow(home, next);
    }

    private static SubChallengeActivity openPlayer(SelectPlayerActivity players, int position) {
        click(row(players, R.id.rvChallenges, position).findViewById(R.id.llMain));
        return follow(players, SubChallengeActivity.class);
    }

    private ChallengeDetailActivity openTask(int position) {
        // Always signs in as coach and opens player row 0, the player with id 11 that
        // assertLastScore expects.
        SubChallengeActivity tasks = openPlayer(selectPlayer(), 0);
        click(row(tasks, R.id.rvSubChallenges, position).findViewById(R.id.tvChallenges));
        return follow(tasks, ChallengeDetailActivity.class);
    }

    private static void assertTasksOfU12(SubChallengeActivity tasks) {
        assertEquals(4, rows(tasks, R.id.rvSubChallenges));
        // These are the list rows in order, and openTask's positions 0 to 3 open tasks 101 to 104
        // in the same order.
        String[] names = {"Dribble Slalom", "Keepy-Ups", "Wall Passes", "Cone Sprint"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(tasks, R.id.rvSubChallenges, i), R.id.tvChallenges));
        }
    }

    private static void send(AlertDialog input, String value) {
        ((TextView) input.findViewById(R.id.editText)).setText(value);
        press(input, DialogInterface.BUTTON_POSITIVE);
    }

    private String score(int index) throws JSONException {
        JSONObject s = serverData("Scores").getJSONObject(index);
        // Reads the server score at that index as task/player/score/points. An index past the end
        // makes getJSONObject throw JSONException.
        return s.getInt("TaskId") + "/" + s.getInt("PlayerId") + "/" + s.getInt("Score") + "/" + s.getInt("Points");
    }

    /** Checks the count of the server's scores and the last one's task, player 11, score and points. */
    private void assertLastScore(int count, int task, int score, int points) throws JSONException {
        JSONArray scores = serverData("Scores");
        assertEquals(count, scores.length());
        // The newest score sits at count - 1: for example, count 5 reads index 4.
        assertEquals(task + "/11/" + score + "/" + points, score(count - 1));
    }
}
