/*
 * Fills the local database by signing in as the seeded coach and syncing the home screen, then
 * checks the filtered reads and the two clearing methods against that data. Every test gets a
 * fresh sync in the Before method, and the database handle is closed afterwards.
 */
package com.tortatec.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortatec.AppTest;
import com.tortatec.model.Challenge;
import com.tortatec.model.PlayerScore;
import com.tortatec.model.TaskRange;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The local database's filtered reads and its clearing, on the data home's sync stores. */
public class AppDatabaseTest extends AppTest {

    private AppDatabase db;

    @Before
    public void sync() {
        signIn(COACH, PASSWORD);
        syncedHome();
        db = database();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Reduces tasks to their TaskMasterId values, so a whole list and its order compare in one
     * assertion.
     */
    private static List<Integer> ids(List<Challenge> tasks) {
        List<Integer> ids = new ArrayList<>();
        tasks.forEach(task -> ids.add(task.getTaskMasterId()));
        return ids;
    }

    /**
     * Builds a task with id 102 for age group 3 and challenge 1, with no range attached.
     */
    private static Challenge keepyUps() {
        Challenge task = new Challenge();
        task.setTaskMasterId(102);
        task.setAgeGroupId(3);
        task.setChallengeId(1);
        return task;
    }

    /**
     * Reads the private taskRange field by reflection, since the tests need to know whether a read
     * task came back with a range.
     */
    private static TaskRange range(Challenge task) throws ReflectiveOperationException {
        Field field = Challenge.class.getDeclaredField("taskRange");
        field.setAccessible(true);
        return (TaskRange) field.get(task);
    }

    @Test
    public void tasksFilterByAgeGroupAndChallengeAndAgeGroupsByChallenge() {
        // Both filters must match: age group 3 has tasks only in challenge 1, and age group 5 has
        // none there.
        assertEquals(List.of(101, 102, 103, 104), ids(db.getChallenges(3, 1)));
        assertEquals(List.of(201), ids(db.getChallenges(8, 2)));
        assertTrue(db.getChallenges(3, 2).isEmpty());
        assertTrue(db.getChallenges(5, 1).isEmpty());

        List<String> labels = new ArrayList<>();
        db.getAgeGroupsByChallenge(1).forEach(group -> labels.add(group.getLabel()));
        assertEquals(List.of("U12", "U16"), labels);
        assertEquals("U9", db.getAgeGroupsByChallenge(2).get(0).getLabel());
        // An age group id with no row gives null, not an exception.
        assertNull(db.getAgeGroup(4));
    }

    @Test
    public void clearingChallengesAlsoClearsTheirRanges() throws Exception {
        // Task 102, the second of the group, is seeded with a range.
        assertNotNull(range(db.getChallenges(3, 1).get(1)));
        db.clearChallenges();
        assertTrue(db.getChallenges(3, 1).isEmpty());
        db.insertChallenge(keepyUps());
        // Task 102 re-inserted without a range reads back with none, so the seeded range did not
        // survive the clear.
        assertNull(range(db.getChallenges(3, 1).get(0)));
    }

    @Test
    public void clearAllEmptiesEveryTableAndScoresKeepEachInsert() throws Exception {
        PlayerScore score = new PlayerScore();
        score.setTaskId(101);
        score.setPlayerId(11);
        db.insertPlayerScore(score);
        // The same score inserted twice yields two rows, so scores are not merged by task and
        // player.
        db.insertPlayerScore(score);
        assertEquals(2, db.getPlayerScores().size());

        db.clearAll();
        assertTrue(db.getMasterChallenges().isEmpty());
        assertNull(db.getAgeGroup(3));
        assertTrue(db.getPlayers().isEmpty());
        assertTrue(db.getChallenges(3, 1).isEmpty());
        assertTrue(db.getPlayerScores().isEmpty());
        db.insertChallenge(keepyUps());
        // As in the previous test, a task inserted after the clear reads back without its old
        // range.
        assertNull(range(db.getChallenges(3, 1).get(0)));
    }
}
