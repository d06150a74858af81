/*
 * Covers the coach's players for a challenge: the list, its age group and name filters, adding a
 * player and the player info screen. selectPlayer reaches the list by saving the terms flag
 * instead of answering the dialog. pickDate sets the date picker that the birth date field opens,
 * so it must follow a click on that field. The add screen is launched by the test from the intent
 * the list tried to start, and its result is handed back by hand, so list and add screen only meet
 * through that result.
 */
package com.tortatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortatec.AppTest;
import com.tortatec.PrefsHelper;
import com.tortatec.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Players of a challenge: the list and its filters, adding a player and the player info screen. */
public class PlayerTest extends AppTest {

    private SelectPlayerActivity selectPlayer() {
        signIn(COACH, PASSWORD);
        HomeActivity home = syncedHome();
        // With the flag already saved, the challenge tap goes straight to the player picker with
        // no terms dialog.
        PrefsHelper.putBoolean("IsAgree", true);
        click(row(home, R.id.rvChallenges, 0).findViewById(R.id.tvChallenges));
        return follow(home, SelectPlayerActivity.class);
    }

    private static String name(SelectPlayerActivity select, int position) {
        return text(row(select, R.id.rvChallenges, position), R.id.tvName);
    }

    private static void pickDate(int yearsBack) {
        Calendar date = Calendar.getInstance();
        // The date is today minus yearsBack years, so the new player's age equals yearsBack: 10
        // gives age 10.
        date.add(Calendar.YEAR, -yearsBack);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void selectPlayerListsFiltersAndAddsAPlayer() throws Exception {
        SelectPlayerActivity select = selectPlayer();
        assertEquals(3, rows(select, R.id.rvChallenges));
        assertEquals("Mia Lopez", name(select, 0));

        click(select, R.id.ibAdd);
        Intent addIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        AddPlayerActivity add = launch(AddPlayerActivity.class, addIntent);
        type(add, R.id.etPlayerName, "Noah Reid");
        click(add, R.id.etDOB);
        pickDate(10);
        click(add, R.id.btnAddPlayer);
        waitUntil(add::isFinishing);
        JSONObject added = serverRow("Players", "Name", "Noah Reid");
        assertEquals(1, added.getInt("CoachId"));
        // Age 10 puts the player in age group 3 under the signed-in coach, id 1.
        assertEquals(3, added.getInt("AgeGroupId"));
        assertEquals(1, shadowOf(add).getResultCode());
        assertTrue(shadowOf(add).getResultIntent().hasExtra("MESSAGE"));
        // Feeding back result code 1 with the MESSAGE extra makes the list reload, and the new
        // player appears as row 3 of four.
        shadowOf(select).receiveResult(addIntent, 1, shadowOf(add).getResultIntent());
        waitUntil(() -> rows(select, R.id.rvChallenges) == 4);
        assertEquals("Noah Reid", name(select, 3));

        Spinner ageGroups = select.findViewById(R.id.spinnerSelectAgeGroup);
        // Spinner index 2 leaves the one player of the other age group; index 1 shows three of the
        // four.
        ageGroups.setSelection(2);
        idle(100);
        assertEquals(1, rows(select, R.id.rvChallenges));
        assertEquals("Ava Novak", name(select, 0));
        ageGroups.setSelection(1);
        idle(100);
        assertEquals(3, rows(select, R.id.rvChallenges));
        click(select, R.id.frameSearch);
        // The upper-case query still matches a mixed-case name, so the search ignores case.
        type(select, R.id.etSearch, "LEO");
        assertEquals(1, rows(select, R.id.rvChallenges));
        assertEquals("Leo Grant", name(select, 0));
    }

    @Test
    public void addPlayerValidatesInOrderAndStaysWhenNoAgeGroupFits() {
        signIn(COACH, PASSWORD);
        AddPlayerActivity add = launch(AddPlayerActivity.class);
        click(add, R.id.btnAddPlayer);
        assertEquals("Please enter player name", error(add, R.id.etPlayerName));
        // Checks stop at the first failure: the birth date has no error until a name is given.
        assertNull(error(add, R.id.etDOB));
        type(add, R.id.etPlayerName, "Tiny Tom");
        click(add, R.id.btnAddPlayer);
        assertEquals("Please enter date of birth", error(add, R.id.etDOB));

        click(add, R.id.etDOB);
        pickDate(3);
        click(add, R.id.btnAddPlayer);
        // Age 3 fits no age group: a toast names the age, and the screen stays open.
        waitUntil(() -> "No age group fits age 3".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void playerInfoShowsPlayersInTurnAndSavesNotesForTheOneShown() throws Exception {
        SelectPlayerActivity select = selectPlayer();
        click(row(select, R.id.rvChallenges, 0).findViewById(R.id.ibPlayerInfo));
        PlayerInfoActivity info = follow(select, PlayerInfoActivity.class);
        waitUntil(() -> text(info, R.id.tvPlayerName).equals("Mia Lopez"));
        assertEquals("U12", text(info, R.id.tvAgeGroup));
        assertEquals("Silver", text(info, R.id.tvaward));
        ImageView award = info.findViewById(R.id.ibAward);
        // The award label and its icon both come from the player's award level.
        assertEquals(R.drawable.ic_silver, shadowOf(award.getDrawable()).getCreatedFromResId());
        assertEquals(4, rows(info, R.id.rvPlayerReport));
        assertEquals("Keepy-Ups", text(row(info, R.id.rvPlayerReport, 1), R.id.txtChallengeName));
        assertEquals("10/10", text(row(info, R.id.rvPlayerReport, 1), R.id.txtChallengeReport));
        assertEquals("Strong left foot", text(info, R.id.tvNotes));
        // The next button's label ends with the next player's name.
        assertTrue(text(info, R.id.btnNextPlayer).endsWith("Leo Grant"));

        click(info, R.id.btnNextPlayer);
        waitUntil(() -> text(info, R.id.tvPlayerName).equals("Leo Grant"));
        click(info, R.id.ibEditNotes);
        TextView notes = latestDialog().findViewById(R.id.etNotes);
        notes.setText("Quick feet");
        click(latestDialog().findViewById(R.id.btnAddNotes));
        JSONObject leo = serverRow("Players", "PlayerId", 14);
        waitUntil(() -> "Quick feet".equals(leo.optString("Note")));
        // The note is saved only for the player on screen, id 14; players 11 and 20 keep their
        // notes.
        assertEquals("Strong left foot", serverRow("Players", "PlayerId", 11).getString("Note"));
        assertEquals("", serverRow("Players", "PlayerId", 20).getString("Note"));

        click(info, R.id.btnNextPlayer);
        waitUntil(() -> text(info, R.id.tvPlayerName).equals("Ava Novak"));
        // On the last player the next button is removed.
        assertEquals(View.GONE, info.findViewById(R.id.btnNextPlayer).getVisibility());
    }
}
