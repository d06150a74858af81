/*
 * Wraps a local SQLite database that stores master challenges, age groups, challenge tasks with
 * their scoring ranges, players and recorded player scores. Callers construct AppDatabase and call
 * open() to obtain the writable handle held in the database field, then use the insert, query and
 * clear methods, and finally close(). Each insert maps one model's getters to the columns of one
 * table, each query walks a cursor back into new model objects, and getChallenges also joins each
 * task to its range rows by TaskId. The nested DatabaseOpenHelper creates the six tables and
 * rebuilds them when the schema version changes.
 */
package com.tortatec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tortatec.model.AgeGroup;
import com.tortatec.model.Challenge;
import com.tortatec.model.MasterModel;
import com.tortatec.model.Player;
import com.tortatec.model.PlayerScore;
import com.tortatec.model.TaskRange;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase {

    /**
     * Created in the constructor, but SQLiteOpenHelper creates or upgrades the schema only on the
     * first open().
     */
    private DatabaseOpenHelper helper = null;
    /**
     * Null until open() is called; every insert, query and clear method goes through it, so open()
     * must come first.
     */
    private SQLiteDatabase database = null;

    public AppDatabase(Context context) {
        helper = new DatabaseOpenHelper(context);
    }

    /**
     * Returns this so construction and opening can be chained, for example new
     * AppDatabase(context).open().getPlayers().
     */
    public AppDatabase open() {
        database = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the handle through the helper; the database field still refers to it afterwards, so
     * call open() again before any further use.
     */
    public void close() {
        helper.close();
    }

    /**
     * Booleans are stored as 1 or 0 because SQLite has no boolean type. SQLiteDatabase.insert
     * returns the new row id, or -1 instead of throwing on failure, which includes a duplicate id
     * since id is the primary key.
     */
    public long insertMasterChallenge(MasterModel model) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("id", model.getId());
        contentValues.put("Name", model.getName());
        contentValues.put("IsChecked", model.isSelected() ? 1 : 0);

        return database.insert("tbl_MasterChallenges", null, contentValues);
    }

    /**
     * Writes one age-group row keyed by AgeGroupId; the ChallengeId column is what
     * getAgeGroupsByChallenge filters on. An existing AgeGroupId is not replaced: the insert
     * returns -1 and the stored row stays as it was.
     */
    public long insertAgeGroup(AgeGroup ageGroup) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("AgeGroupId", ageGroup.getAgeGroupId());
        contentValues.put("MinAge", ageGroup.getMinAge());
        contentValues.put("MaxAge", ageGroup.getMaxAge());
        contentValues.put("Bronze", ageGroup.getBronze());
        contentValues.put("Silver", ageGroup.getSilver());
        contentValues.put("Gold", ageGroup.getGold());
        contentValues.put("ChallengeId", ageGroup.getChallengeId());
        contentValues.put("Challengename", ageGroup.getChallengeName());
        contentValues.put("Label", ageGroup.getLabel());

        return database.insert("tbl_AgeGroups", null, contentValues);
    }

    /**
     * Returns null when no row has this AgeGroupId; as AgeGroupId is the primary key, at most one
     * row can match.
     */
    public AgeGroup getAgeGroup(int id) {

        AgeGroup ageGroup = null;

        // The id is an int, so the built text holds only digits, for example id 7 gives WHERE
        // (AgeGroupId=7).
        String query = "SELECT * FROM tbl_AgeGroups WHERE  (AgeGroupId=" + id + ")";

        Cursor cursor = database.rawQuery(query, null);
        // On an empty result both checks fail, and the cursor is still closed before null is
        // returned.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            ageGroup = new AgeGroup();
            // Columns are looked up by name, so their order in the table does not matter, but each
            // name must match the create statement exactly, including the lower-case n in
            // Challengename.
            ageGroup.setAgeGroupId(cursor.getInt(cursor.getColumnIndex("AgeGroupId")));
            ageGroup.setMinAge(cursor.getInt(cursor.getColumnIndex("MinAge")));
            ageGroup.setMaxAge(cursor.getInt(cursor.getColumnIndex("MaxAge")));
            ageGroup.setBronze(cursor.getInt(cursor.getColumnIndex("Bronze")));
            ageGroup.setSilver(cursor.getInt(cursor.getColumnIndex("Silver")));
            ageGroup.setGold(cursor.getInt(cursor.getColumnIndex("Gold")));
            ageGroup.setChallengeId(cursor.getInt(cursor.getColumnIndex("ChallengeId")));
            ageGroup.setChallengeName(cursor.getString(cursor.getColumnIndex("Challengename")));
            ageGroup.setLabel(cursor.getString(cursor.getColumnIndex("Label")));

        }

        cursor.close();
        return ageGroup;
    }

    /**
     * Returns an empty list, never null, when the challenge has no age groups; rows come in
     * whatever order SQLite yields, as no ORDER BY is given.
     */
    public ArrayList<AgeGroup> getAgeGroupsByChallenge(int challengeId) {

        ArrayList<AgeGroup> ageGroups = new ArrayList<>();

        String query = "SELECT * FROM tbl_AgeGroups WHERE  (ChallengeId=" + challengeId + ")";

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {

                AgeGroup ageGroup = new AgeGroup();
                ageGroup.setAgeGroupId(cursor.getInt(cursor.getColumnIndex("AgeGroupId")));
                ageGroup.setMinAge(cursor.getInt(cursor.getColumnIndex("MinAge")));
                ageGroup.setMaxAge(cursor.getInt(cursor.getColumnIndex("MaxAge")));
                ageGroup.setBronze(cursor.getInt(cursor.getColumnIndex("Bronze")));
                ageGroup.setSilver(cursor.getInt(cursor.getColumnIndex("Silver")));
                ageGroup.setGold(cursor.getInt(cursor.getColumnIndex("Gold")));
                ageGroup.setChallengeId(cursor.getInt(cursor.getColumnIndex("ChallengeId")));
                ageGroup.setChallengeName(cursor.getString(cursor.getColumnIndex("Challengename")));
                ageGroup.setLabel(cursor.getString(cursor.getColumnIndex("Label")));

                ageGroups.add(ageGroup);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return ageGroups;
    }


    /**
     * TaskMasterId is the primary key, and it is also the value getChallenges matches against
     * TaskId in tbl_TaskRangeTransaction to attach the task's range.
     */
    public long insertChallenge(Challenge challenge) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("TaskMasterId", challenge.getTaskMasterId());
        contentValues.put("ChallengeId", challenge.getChallengeId());
        contentValues.put("TaskName", challenge.getTaskName());
        contentValues.put("TaskDescription", challenge.getTaskDescription());
        contentValues.put("TaskType", challenge.getTaskType());
        contentValues.put("YesPoint", challenge.getYesPoint());
        contentValues.put("NoPoint", challenge.getNoPoint());
        contentValues.put("NoOfAttempt", challenge.getNoOfAttempt());
        contentValues.put("IsTimer", challenge.isTimer() ? 1 : 0);
        contentValues.put("TimerSecond", challenge.getTimerSecond());
        contentValues.put("IsRange", challenge.isRange() ? 1 : 0);
        contentValues.put("AgeGroupId", challenge.getAgeGroupId());
        contentValues.put("IsChecked", challenge.isChecked() ? 1 : 0);
        contentValues.put("Tag", challenge.getTag());

        return database.insert("tbl_Challenges", null, contentValues);
    }

    /**
     * Filters on both age group and challenge, so a task stored under another age group is left
     * out even if it has the same ChallengeId. A second query per task row fetches its range rows.
     */
    public ArrayList<Challenge> getChallenges(int ageGroupId, int challengeId) {

        ArrayList<Challenge> challenges = new ArrayList<>();

        String query = "SELECT * FROM tbl_Challenges WHERE  (AgeGroupId=" + ageGroupId + " AND ChallengeId=" + challengeId + ")";

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {

                // Only the last range row of the task is kept
                TaskRange taskRange = null;

                // TaskMasterId from the outer row links the task to
                // tbl_TaskRangeTransaction.TaskId; when no range row matches, the task's range
                // stays null.
                String query2 = "SELECT * FROM tbl_TaskRangeTransaction WHERE  (TaskId="
                        + cursor.getInt(cursor.getColumnIndex("TaskMasterId")) + ")";

                Cursor cursor2 = database.rawQuery(query2, null);
                if (cursor2.getCount() > 0 && cursor2.moveToFirst()) {

                    do {

                        taskRange = new TaskRange();
                        taskRange.setTransactionId(cursor2.getInt(cursor2.getColumnIndex("TransactionId")));
                        taskRange.setTaskId(cursor2.getInt(cursor2.getColumnIndex("TaskId")));
                        taskRange.setLabel1(cursor2.getString(cursor2.getColumnIndex("Label1")));
                        taskRange.setMin1(cursor2.getInt(cursor2.getColumnIndex("Min1")));
                        taskRange.setMax1(cursor2.getInt(cursor2.getColumnIndex("Max1")));
                        taskRange.setPoint1(cursor2.getInt(cursor2.getColumnIndex("Point1")));
                        taskRange.setLabel2(cursor2.getString(cursor2.getColumnIndex("Label2")));
                        taskRange.setMin2(cursor2.getInt(cursor2.getColumnIndex("Min2")));
                        taskRange.setMax2(cursor2.getInt(cursor2.getColumnIndex("Max2")));
                        taskRange.setPoint2(cursor2.getInt(cursor2.getColumnIndex("Point2")));
                        taskRange.setLabel3(cursor2.getString(cursor2.getColumnIndex("Label3")));
                        taskRange.setMin3(cursor2.getInt(cursor2.getColumnIndex("Min3")));
                        taskRange.setMax3(cursor2.getInt(cursor2.getColumnIndex("Max3")));
                        taskRange.setPoint3(cursor2.getInt(cursor2.getColumnIndex("Point3")));

                    } while (cursor2.moveToNext());
                }

                Challenge challenge = new Challenge();

                challenge.setTaskMasterId(cursor.getInt(cursor.getColumnIndex("TaskMasterId")));
                challenge.setChallengeId(cursor.getInt(cursor.getColumnIndex("ChallengeId")));
                challenge.setTaskName(cursor.getString(cursor.getColumnIndex("TaskName")));
                challenge.setTaskDescription(cursor.getString(cursor.getColumnIndex("TaskDescription")));
                challenge.setTaskType(cursor.getInt(cursor.getColumnIndex("TaskType")));
                challenge.setYesPoint(cursor.getInt(cursor.getColumnIndex("YesPoint")));
                challenge.setNoPoint(cursor.getInt(cursor.getColumnIndex("NoPoint")));
                challenge.setNoOfAttempt(cursor.getInt(cursor.getColumnIndex("NoOfAttempt")));
                // IsTimer, IsRange and IsChecked were written as 1 or 0 by insertChallenge, so
                // only 1 reads back as true.
                challenge.setTimer(cursor.getInt(cursor.getColumnIndex("IsTimer")) == 1);
                challenge.setTimerSecond(cursor.getInt(cursor.getColumnIndex("TimerSecond")));
                challenge.setRange(cursor.getInt(cursor.getColumnIndex("IsRange")) == 1);
                challenge.setAgeGroupId(cursor.getInt(cursor.getColumnIndex("AgeGroupId")));
                challenge.setChecked(cursor.getInt(cursor.getColumnIndex("IsChecked")) == 1);
                challenge.setTag(cursor.getString(cursor.getColumnIndex("Tag")));
                // Set whether or not IsRange is 1, and null when the task has no range row.
                challenge.setTaskRange(taskRange);

                challenges.add(challenge);

                // The inner cursor is closed once per task before the outer cursor moves on, so at
                // most one range cursor is open at a time.
                cursor2.close();

            } while (cursor.moveToNext());
        }

        cursor.close();

        return challenges;
    }

    /**
     * Only TransactionId is unique, so several range rows may share one TaskId.
     */
    public long insertTaskRange(TaskRange taskRange) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("TransactionId", taskRange.getTransactionId());
        contentValues.put("TaskId", taskRange.getTaskId());
        contentValues.put("Label1", taskRange.getLabel1());
        contentValues.put("Min1", taskRange.getMin1());
        contentValues.put("Max1", taskRange.getMax1());
        contentValues.put("Point1", taskRange.getPoint1());
        contentValues.put("Label2", taskRange.getLabel2());
        contentValues.put("Min2", taskRange.getMin2());
        contentValues.put("Max2", taskRange.getMax2());
        contentValues.put("Point2", taskRange.getPoint2());
        contentValues.put("Label3", taskRange.getLabel3());
        contentValues.put("Min3", taskRange.getMin3());
        contentValues.put("Max3", taskRange.getMax3());
        contentValues.put("Point3", taskRange.getPoint3());

        return database.insert("tbl_TaskRangeTransaction", null, contentValues);
    }

    /**
     * Reads every master-challenge row and turns IsChecked back into the selected flag; an empty
     * table gives an empty list.
     */
    public ArrayList<MasterModel> getMasterChallenges() {

        ArrayList<MasterModel> models = new ArrayList<>();

        String query = "SELECT * FROM tbl_MasterChallenges";

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {

                MasterModel model = new MasterModel();

                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setName(cursor.getString(cursor.getColumnIndex("Name")));
                model.setSelected(cursor.getInt(cursor.getColumnIndex("IsChecked")) == 1);

                models.add(model);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return models;
    }

    /**
     * PlayerId is the primary key, so inserting a player whose id already exists returns -1 and
     * leaves the stored row unchanged.
     */
    public long insertPlayer(Player player) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("PlayerId", player.getPlayerId());
        contentValues.put("AgeGroupId", player.getAgeGroupId());
        // Both the age-group id and its text form are stored, so getPlayers fills the player
        // without a join on tbl_AgeGroups.
        contentValues.put("AgeGroup", player.getAgeGroup());
        contentValues.put("Name", player.getName());
        contentValues.put("Tag", player.getTag());

        return database.insert("tbl_Players", null, contentValues);
    }

    public ArrayList<Player> getPlayers() {

        ArrayList<Player> players = new ArrayList<>();

        String query = "SELECT * FROM tbl_Players";

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {

                Player player = new Player();

                player.setPlayerId(cursor.getInt(cursor.getColumnIndex("PlayerId")));
                player.setAgeGroupId(cursor.getInt(cursor.getColumnIndex("AgeGroupId")));
                player.setAgeGroup(cursor.getString(cursor.getColumnIndex("AgeGroup")));
                player.setName(cursor.getString(cursor.getColumnIndex("Name")));
                player.setTag(cursor.getString(cursor.getColumnIndex("Tag")));

                players.add(player);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return players;
    }

    /**
     * No id is written: the table assigns its own AUTOINCREMENT Id, so the same task and player
     * can be recorded more than once and each call adds a new row.
     */
    public long insertPlayerScore(PlayerScore score) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("TaskId", score.getTaskId());
        contentValues.put("PlayerId", score.getPlayerId());
        contentValues.put("AgeGroupId", score.getAgeGroupId());
        contentValues.put("Score", score.getScore());

        return database.insert("tbl_RecordAllPlayerScore", null, contentValues);
    }

    /**
     * The generated Id column is not read back into the model; each row becomes one PlayerScore in
     * the order SQLite returns them.
     */
    public List<PlayerScore> getPlayerScores() {

        List<PlayerScore> scores = new ArrayList<>();

        String query = "SELECT * FROM tbl_RecordAllPlayerScore";

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {

                PlayerScore score = new PlayerScore();
                score.setTaskId(cursor.getInt(cursor.getColumnIndex("TaskId")));
                score.setPlayerId(cursor.getInt(cursor.getColumnIndex("PlayerId")));
                score.setAgeGroupId(cursor.getInt(cursor.getColumnIndex("AgeGroupId")));
                score.setScore(cursor.getInt(cursor.getColumnIndex("Score")));

                scores.add(score);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return scores;
    }

    public void clearMasterChallenges() {
        String query = "delete from tbl_MasterChallenges";
        database.execSQL(query);
    }

    public void clearAgeGroups() {
        String query = "delete from tbl_AgeGroups";
        database.execSQL(query);
    }

    public void clearPlayers() {
        String query = "delete from tbl_Players";
        database.execSQL(query);
    }

    /**
     * Range rows are cleared together with tasks because getChallenges reaches them only through a
     * task's TaskMasterId.
     */
    public void clearChallenges() {
        database.execSQL("delete from tbl_Challenges");
        database.execSQL("delete from tbl_TaskRangeTransaction");
    }

    public void clearPlayerScores() {
        String query = "delete from tbl_RecordAllPlayerScore";
        database.execSQL(query);
    }

    /**
     * Empties all six tables but keeps their schema; each delete runs as its own statement outside
     * a transaction, so the tables are emptied one after another.
     */
    public void clearAll() {
        database.execSQL("delete from tbl_MasterChallenges");
        database.execSQL("delete from tbl_AgeGroups");
        database.execSQL("delete from tbl_Players");
        database.execSQL("delete from tbl_Challenges");
        database.execSQL("delete from tbl_TaskRangeTransaction");
        database.execSQL("delete from tbl_RecordAllPlayerScore");
    }

    /**
     * Static, so it keeps no reference to the outer AppDatabase. SQLiteOpenHelper calls onCreate
     * when the database file does not yet exist and onUpgrade when the stored version is lower
     * than the one passed here.
     */
    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        DatabaseOpenHelper(Context context) {
            // Version 2 is compared with the version stored in the file; raising it makes the next
            // open run onUpgrade, which drops and recreates every table.
            super(context, "db_TheHurlar", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // All six statements share one try, so an SQLException from any of them skips the ones
            // after it and is only logged, not rethrown.
            try {

                db.execSQL("create table tbl_MasterChallenges( id INTEGER PRIMARY KEY, Name text, IsChecked INTEGER );");

                db.execSQL("create table tbl_AgeGroups( AgeGroupId INTEGER PRIMARY KEY, MinAge INTEGER, MaxAge INTEGER, Bronze INTEGER, Silver INTEGER, Gold INTEGER, ChallengeId INTEGER, Challengename text, Label text );");

                db.execSQL("create table tbl_Players( PlayerId INTEGER PRIMARY KEY, AgeGroupId INTEGER, AgeGroup text, Name text, Tag text );");

                db.execSQL("create table tbl_Challenges( TaskMasterId INTEGER PRIMARY KEY, ChallengeId INTEGER, TaskName text, TaskDescription text, TaskType INTEGER, YesPoint INTEGER, NoPoint INTEGER, NoOfAttempt INTEGER, IsTimer INTEGER, TimerSecond INTEGER, IsRange INTEGER, AgeGroupId INTEGER, IsChecked INTEGER, Tag text );");

                db.execSQL("create table tbl_TaskRangeTransaction( TransactionId INTEGER PRIMARY KEY, TaskId INTEGER, Label1 text, Min1 INTEGER, Max1 INTEGER, Point1 INTEGER, Label2 text, Min2 INTEGER, Max2 INTEGER, Point2 INTEGER, Label3 text, Min3 INTEGER, Max3 INTEGER, Point3 INTEGER );");

                // Only this table generates its own keys; the other five take their primary keys
                // from the model values the insert methods write.
                db.execSQL("create table tbl_RecordAllPlayerScore( Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TaskId INTEGER, PlayerId INTEGER, AgeGroupId INTEGER, Score INTEGER );");

                Log.d("Created", "Created All the Tables");

            } catch (SQLException sql) {
                Log.e("DB Helper OnCreate", sql.toString());
            }
        }

        /**
         * Every upgrade discards all stored rows, whatever the old and new versions, then rebuilds
         * the schema through onCreate; IF EXISTS lets the drops run even when a table is missing.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS tbl_MasterChallenges");
            db.execSQL("DROP TABLE IF EXISTS tbl_AgeGroups");
            db.execSQL("DROP TABLE IF EXISTS tbl_Players");
            db.execSQL("DROP TABLE IF EXISTS tbl_Challenges");
            db.execSQL("DROP TABLE IF EXISTS tbl_TaskRangeTransaction");
            db.execSQL("DROP TABLE IF EXISTS tbl_RecordAllPlayerScore");
            onCreate(db);
        }
    }
}
