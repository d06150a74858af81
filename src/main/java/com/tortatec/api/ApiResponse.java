/*
 * Wraps one JSON reply from the API. The constructor parses the text and sets success from the
 * Status field, and the other methods read the parsed object on demand. The parse methods each
 * turn the Result array into a list of model objects, keeping whatever was read before an error
 * and returning an empty list when Result is missing. saveUserInfo and saveChallenges instead
 * write Result to preferences or to the local database. When the text did not parse, json is null,
 * and the methods that read it return null, an empty list or false, or store nothing.
 */
package com.tortatec.api;

import android.util.Log;

import com.tortatec.PrefsHelper;
import com.tortatec.TortaTecApp;
import com.tortatec.database.AppDatabase;
import com.tortatec.model.AgeGroup;
import com.tortatec.model.Challenge;
import com.tortatec.model.SubAccessLevel;
import com.tortatec.model.LinkItem;
import com.tortatec.model.LinkResource;
import com.tortatec.model.MasterModel;
import com.tortatec.model.NestedLinkItem;
import com.tortatec.model.Player;
import com.tortatec.model.ScoreReportDetail;
import com.tortatec.model.AccessLevel;
import com.tortatec.model.TaskRange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse
{
	/**
	 * True only when the text parsed and its Status is 1. Any other Status, or none at all (read
	 * by optInt as 0), leaves it false.
	 */
	public boolean success = false;
	
    /**
     * Null when the text was null or was not a JSON object.
     */
    private JSONObject json;

    /**
     * Package-private, so only classes in com.tortatec.api can create instances.
     */
    ApiResponse(String responseData)
    {
        try
        {
            if(responseData != null) {
                json = new JSONObject(responseData);
                success = json.optInt("Status") == 1;
            }
            else {
                success = false;
            }
           
        }
        catch(JSONException e)
        {
        	e.printStackTrace();
        	success = false;
        }
    }
    
    /**
     * Returns the Message field as text, or null when the reply did not parse or has no Message
     * key.
     */
    public String getMessage() {
    	try{

			if(json != null && json.has("Message")){
				return json.getString("Message");
			}
		}
		catch (JSONException e){
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Reads the PlayerScoreReportDetail array of the object passed in, not of json. If that key is
     * missing, optJSONArray gives null and the loop throws, so the list comes back empty. An
     * element that is not an object stops the loop, and the entries added before it are kept.
     */
    public List<ScoreReportDetail> parsePlayerScores(JSONObject object) {
        List<ScoreReportDetail> list = new ArrayList<ScoreReportDetail>();
        try {
            JSONArray jsonArray = object.optJSONArray("PlayerScoreReportDetail");
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);

                ScoreReportDetail info = new ScoreReportDetail();
                info.setAgeGroupId(obj.optInt("AgeGroupId"));
                info.setTaskId(obj.optInt("TaskId"));
                info.setTaskName(obj.optString("TaskName"));
                info.setPoints(obj.optInt("Points"));
                info.setTotalPoints(obj.optInt("TotalPoints"));
                list.add(info);
            }
        }
        catch(Exception e){
            Log.e("Error List", e.toString());

        }
        return list;
    }
    
    public JSONObject getJson() {
    	return json;
	}

    /**
     * Builds one AccessLevel per element of the Result array, in array order, each starting
     * unselected.
     */
    public List<AccessLevel> parseLevels() {
        List<AccessLevel> list = new ArrayList<AccessLevel>();
        try {
            JSONArray jsonArray = json.getJSONArray("Result");
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);

                // Absent keys become 0, an empty string or false.
                AccessLevel item = new AccessLevel();
                item.setLevelId(obj.optLong("LevelId"));
                item.setLevelName(obj.optString("LevelName"));
                item.setPlayer(obj.optBoolean("IsPlayer"));
                item.setSelected(false);
                list.add(item);
            }
        }
        catch(Exception e){
            Log.e("Error List", e.toString());

        }
        return list;
    }

    /**
     * Same walk over Result as parseLevels, producing unselected SubAccessLevel items that also
     * carry the LevelId of their level.
     */
    public List<SubAccessLevel> parseSubLevels() {
        List<SubAccessLevel> list = new ArrayList<SubAccessLevel>();
        try {
            JSONArray jsonArray = json.getJSONArray("Result");
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);

                SubAccessLevel item = new SubAccessLevel();
                item.setLevelId(obj.optLong("LevelId"));
                item.setSubLevelId(obj.optLong("SubLevelId"));
                item.setSubLevelName(obj.optString("SubLevelName"));
                item.setImageUrl(obj.optString("ImageUrl"));
                item.setSelected(false);
                list.add(item);
            }
        }
        catch(Exception e){
            Log.e("Error List", e.toString());

        }
        return list;
    }
    /**
     * Stores the Result object as JSON text under the USERINFO preference key. If Result is
     * missing or is not an object, it only logs and stores nothing.
     */
    public void saveUserInfo() {
        try {
            JSONObject obj = json.getJSONObject("Result");
            PrefsHelper.putString("USERINFO", obj.toString());
        }
        catch(Exception e){
            Log.e("Error List", e.toString());
        }
    }

    // Replaces the locally stored challenge data with the contents of the response.
    public boolean saveChallenges() {
        AppDatabase dataBase = new AppDatabase(TortaTecApp.getInstance());
        // The database is opened before the clears, which need it open, and the finally block
        // closes it whether the method returns true or false.
        dataBase.open();
        // All four tables are emptied before parsing starts. A reply without Result therefore
        // returns false with them empty, and one that fails partway returns false with them partly
        // refilled.
        dataBase.clearMasterChallenges();
        dataBase.clearAgeGroups();
        dataBase.clearPlayers();
        dataBase.clearChallenges();

        try {
            JSONObject response = json.getJSONObject("Result");

            // Each section is optional: a missing key leaves its table empty rather than causing a
            // failure.
            if (response.has("MasterChallenges")) {
                JSONArray dtaArray = response.getJSONArray("MasterChallenges");
                for (int j = 0; j < dtaArray.length(); j++) {
                    JSONObject obj = dtaArray.getJSONObject(j);
                    MasterModel challenge = new MasterModel();
                    challenge.setId(obj.optInt("id"));
                    challenge.setName(obj.optString("Name"));
                    challenge.setSelected(false);
                    dataBase.insertMasterChallenge(challenge);
                }
            }
            if (response.has("AgeGroups")) {
                JSONArray dtaArray = response.getJSONArray("AgeGroups");
                for (int j = 0; j < dtaArray.length(); j++) {
                    JSONObject obj = dtaArray.getJSONObject(j);
                    AgeGroup ageGroup = new AgeGroup();
                    ageGroup.setAgeGroupId(obj.optInt("AgeGroupId"));
                    ageGroup.setMinAge(obj.optInt("MinAge"));
                    ageGroup.setMaxAge(obj.optInt("MaxAge"));
                    ageGroup.setBronze(obj.optInt("Bronze"));
                    ageGroup.setSilver(obj.optInt("Silver"));
                    ageGroup.setGold(obj.optInt("Gold"));
                    ageGroup.setChallengeId(obj.optInt("ChallengeId"));
                    ageGroup.setChallengeName(obj.optString("Challengename"));
                    ageGroup.setLabel(obj.optString("Label"));
                    dataBase.insertAgeGroup(ageGroup);
                }
            }
            if (response.has("Players")) {
                JSONArray dtaArray = response.getJSONArray("Players");
                for (int j = 0; j < dtaArray.length(); j++) {
                    JSONObject obj = dtaArray.getJSONObject(j);
                    Player player = new Player();
                    player.setPlayerId(obj.optInt("PlayerId"));
                    player.setAgeGroupId(obj.optInt("AgeGroupId"));
                    player.setAgeGroup(obj.optString("AgeGroup"));
                    player.setName(obj.optString("Name"));
                    player.setTag(obj.optString("Tag"));
                    dataBase.insertPlayer(player);
                }
            }

            if (response.has("Challenges")) {
                JSONArray dtaArray = response.getJSONArray("Challenges");
                for (int j = 0; j < dtaArray.length(); j++) {
                    JSONObject obj = dtaArray.getJSONObject(j);
                    TaskRange taskRange = new TaskRange();
                    // A task range is stored only when the challenge has a TaskRangeTransaction
                    // object, and it is inserted before the challenge itself.
                    if(obj.has("TaskRangeTransaction")) {
                        JSONObject range = obj.getJSONObject("TaskRangeTransaction");
                        taskRange.setTransactionId(range.optInt("TransactionId"));
                        taskRange.setTaskId(range.optInt("TaskId"));
                        taskRange.setLabel1(range.optString("Label1"));
                        taskRange.setLabel2(range.optString("Label2"));
                        taskRange.setLabel3(range.optString("Label3"));
                        taskRange.setMin1(range.optInt("Min1"));
                        taskRange.setMin2(range.optInt("Min2"));
                        taskRange.setMin3(range.optInt("Min3"));
                        taskRange.setMax1(range.optInt("Max1"));
                        taskRange.setMax2(range.optInt("Max2"));
                        taskRange.setMax3(range.optInt("Max3"));
                        taskRange.setPoint1(range.optInt("Point1"));
                        taskRange.setPoint2(range.optInt("Point2"));
                        taskRange.setPoint3(range.optInt("Point3"));
                        dataBase.insertTaskRange(taskRange);
                    }
                    Challenge challenge = new Challenge();
                    challenge.setTaskMasterId(obj.optInt("TaskMasterId"));
                    challenge.setChallengeId(obj.optInt("ChallengeId"));
                    challenge.setTaskName(obj.optString("TaskName"));
                    challenge.setTaskDescription(obj.optString("TaskDescription"));
                    challenge.setTaskType(obj.optInt("TaskType"));
                    challenge.setYesPoint(obj.optInt("YesPoint"));
                    challenge.setNoPoint(obj.optInt("NoPoint"));
                    challenge.setNoOfAttempt(obj.optInt("NoOfAttempt"));
                    challenge.setTimer(obj.optBoolean("IsTimer"));
                    challenge.setTimerSecond(obj.optInt("TimerSecond"));
                    challenge.setRange(obj.optBoolean("IsRange"));
                    challenge.setAgeGroupId(obj.optInt("AgeGroupId"));
                    // Each stored challenge starts unchecked, whatever the reply says.
                    challenge.setChecked(false);
                    challenge.setTag(obj.optString("Tag"));
                    dataBase.insertChallenge(challenge);
                }
            }
        }
        catch(Exception e){
            Log.e("Error List", e.toString());
            return false;
        }
        finally {
            dataBase.close();
        }


        // Reached only when every present section was read without an exception.
        return true;

    }

    /**
     * Turns each Result element into a LinkResource, reading the link flag under the key isLink.
     */
    public List<LinkResource> parseResources()
    {
        List<LinkResource> list = new ArrayList<LinkResource>();
        try {
            JSONArray jsonArray = json.getJSONArray("Result");

            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);

                LinkResource resource = new LinkResource();
                resource.setLinkResourceId(obj.optInt("LinkResourceId"));
                resource.setLinkResourceName(obj.optString("LinkResourceName"));
                resource.setResourceUrl(obj.optString("ResourceUrl"));
                resource.setLink(obj.optBoolean("isLink"));
                list.add(resource);
            }
        }
        catch(Exception e){
            Log.e("Error List", e.toString());

        }
        return list;
    }
    /**
     * Like parseResources, but each LinkItem also carries SecondLinkResourceId alongside
     * LinkResourceId.
     */
    public List<LinkItem> parseSecondResources()
    {
        List<LinkItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = json.getJSONArray("Result");

            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);

                LinkItem resource = new LinkItem();
                resource.setSecondLinkResourceId(obj.optInt("SecondLinkResourceId"));
                resource.setLinkResourceId(obj.optInt("LinkResourceId"));
                resource.setLinkResourceName(obj.optString("LinkResourceName"));
                resource.setResourceUrl(obj.optString("ResourceUrl"));
                resource.setLink(obj.optBoolean("isLink"));
                list.add(resource);
            }
        }
        catch(Exception e){
            Log.e("Error List", e.toString());

        }
        return list;
    }
    /**
     * Each NestedLinkItem keeps SecondLinkResourceId and ThirdLinkResourceId but no
     * LinkResourceId.
     */
    public List<NestedLinkItem> parseThirdResources()
    {
        List<NestedLinkItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = json.getJSONArray("Result");

            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);

                NestedLinkItem resource = new NestedLinkItem();
                resource.setSecondLinkResourceId(obj.optInt("SecondLinkResourceId"));
                resource.setThirdLinkResourceId(obj.optInt("ThirdLinkResourceId"));
                resource.setLinkResourceName(obj.optString("LinkResourceName"));
                resource.setResourceUrl(obj.optString("ResourceUrl"));
                resource.setLink(obj.optBoolean("isLink"));
                list.add(resource);
            }
        }
        catch(Exception e){
            Log.e("Error List", e.toString());

        }
        // Like the other parsers, it returns the items read before any error, in Result order.
        return list;
    }


}
