/*
 * Builds ApiResponse objects straight from JSON text, without a server, and checks the success
 * flag, the message, the list parsers and saveChallenges, which writes a reply's sections into
 * AppDatabase. The texts use single quotes, which the org.json parser accepts. The last test takes
 * its data from the api-seed.json resource and reads it back through the database.
 */
package com.tortatec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortatec.database.AppDatabase;
import com.tortatec.model.AgeGroup;
import com.tortatec.model.Challenge;
import com.tortatec.model.LinkItem;
import com.tortatec.model.Player;
import com.tortatec.model.ScoreReportDetail;
import com.tortatec.model.AccessLevel;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a server reply is judged, parsed into models and stored as the challenge data. */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    /**
     * These are the five parsers that read a list from the reply's Result array, run together by
     * the edge-case test.
     */
    private static final List<Function<ApiResponse, List<?>>> PARSERS = List.of(ApiResponse::parseLevels,
            ApiResponse::parseSubLevels, ApiResponse::parseResources, ApiResponse::parseSecondResources,
            ApiResponse::parseThirdResources);

    @Test
    public void onlyStatusOneSucceedsAndMessageIsNullWithoutOne() {
        assertTrue(new ApiResponse("{'Status':1}").success);
        // A zero status, a missing status, text that is not JSON and null all count as failure
        // without throwing.
        for (String body : new String[] {"{'Status':0,'Message':'No'}", "{'Message':'x'}", "<html>", null}) {
            assertFalse(body, new ApiResponse(body).success);
        }
        assertEquals("No", new ApiResponse("{'Status':0,'Message':'No'}").getMessage());
        // The message is null both when the key is absent and when the body does not parse, so
        // callers must allow for null.
        assertNull(new ApiResponse("{'Status':1}").getMessage());
        assertNull(new ApiResponse("<html>").getMessage());
        assertNull(new ApiResponse(null).getMessage());
    }

    @Test
    public void parsersMapTheirKeysIntoModels() throws Exception {
        // One object carries the keys of every parser, which shows that each parser picks only its
        // own keys from the same item.
        ApiResponse response = new ApiResponse("{'Status':1,'Result':[{'LevelId':2,'LevelName':'Player',"
                + "'IsPlayer':true,'SubLevelName':'Head Coach','ImageUrl':'http://x/b.png','SecondLinkResourceId':10,"
                + "'LinkResourceId':1,'LinkResourceName':'Drills','ResourceUrl':'https://d.example','isLink':true}]}");
        AccessLevel level = response.parseLevels().get(0);
        assertEquals(2, level.getLevelId());
        assertEquals("Player", level.getLevelName());
        assertTrue(level.isPlayer());
        assertEquals("Head Coach", response.parseSubLevels().get(0).getSubLevelName());
        assertEquals("http://x/b.png", response.parseSubLevels().get(0).getImageUrl());
        assertEquals(1, response.parseResources().get(0).getLinkResourceId());
        LinkItem second = response.parseSecondResources().get(0);
        assertEquals(10, second.getSecondLinkResourceId());
        assertEquals("Drills", second.getLinkResourceName());
        assertEquals("https://d.example", second.getResourceUrl());
        assertTrue(second.isLink());
        assertEquals("https://d.example", response.parseThirdResources().get(0).getResourceUrl());

        // parsePlayerScores reads its array from the JSONObject passed in, under
        // PlayerScoreReportDetail, not from the response's own Result.
        ScoreReportDetail score = response.parsePlayerScores(new JSONObject(
                "{'PlayerScoreReportDetail':[{'TaskName':'Keepy-Ups','Points':5,'TotalPoints':10}]}")).get(0);
        assertEquals("Keepy-Ups", score.getTaskName());
        assertEquals(5, score.getPoints());
        assertEquals(10, score.getTotalPoints());
    }

    @Test
    public void parsersGiveEmptyListWithoutResultAndKeepItemsBeforeABadElement() throws Exception {
        // The number 7 at index 1 is not an object, so parsing stops there: item A is kept and
        // item B after it is lost, giving a size of 1.
        ApiResponse bad = new ApiResponse("{'Status':1,'Result':[{'LevelName':'A'},7,{'LevelName':'B'}]}");
        for (Function<ApiResponse, List<?>> parse : PARSERS) {
            // A missing Result or a missing body gives an empty list, never null.
            assertTrue(parse.apply(new ApiResponse("{'Status':1}")).isEmpty());
            assertTrue(parse.apply(new ApiResponse(null)).isEmpty());
            assertEquals(1, parse.apply(bad).size());
        }
        // The score parser follows the same rules: an object without the key gives an empty list,
        // and the bad second element cuts the list at one item.
        assertTrue(bad.parsePlayerScores(new JSONObject()).isEmpty());
        assertEquals(1, bad.parsePlayerScores(new JSONObject("{'PlayerScoreReportDetail':[{},7,{}]}")).size());
    }

    @Test
    public void saveChallengesStoresAllSectionsAndFailsOnABrokenOne() throws Exception {
        JSONObject seed = new JSONObject(new String(
                getClass().getResourceAsStream("/api-seed.json").readAllBytes(), StandardCharsets.UTF_8));
        // The seed's Tasks array goes in under Challenges, the same name ApiServer's GoOffline
        // reply uses for it.
        JSONObject result = new JSONObject().put("MasterChallenges", seed.get("MasterChallenges"))
                .put("AgeGroups", seed.get("AgeGroups")).put("Players", seed.get("Players"))
                .put("Challenges", seed.get("Tasks"));
        assertTrue(new ApiResponse(new JSONObject().put("Status", 1).put("Result", result).toString()).saveChallenges());

        AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication()).open();
        assertEquals("Fitness Challenge", db.getMasterChallenges().get(1).getName());
        AgeGroup u12 = db.getAgeGroup(3);
        assertEquals("U12", u12.getLabel());
        // The U12 row is joined as min-max, then the bronze/silver/gold thresholds, then the
        // challenge id: ages 9 to 11, thresholds 8, 16 and 24, challenge 1.
        assertEquals("9-11 8/16/24 1", u12.getMinAge() + "-" + u12.getMaxAge() + " " + u12.getBronze() + "/"
                + u12.getSilver() + "/" + u12.getGold() + " " + u12.getChallengeId());
        Player mia = db.getPlayers().get(0);
        assertEquals("11 3 Mia Lopez P11", mia.getPlayerId() + " " + mia.getAgeGroupId() + " " + mia.getName()
                + " " + mia.getTag());
        List<Challenge> tasks = db.getChallenges(3, 1);
        Challenge wallPasses = tasks.get(2);
        // The third task of age group 3 in challenge 1 is built into one string: type 3, 6 points
        // for yes and 1 for no, two attempts and a 30-second timer.
        assertEquals("Wall Passes 3 6/1 x2 30s", wallPasses.getTaskName() + " " + wallPasses.getTaskType() + " "
                + wallPasses.getYesPoint() + "/" + wallPasses.getNoPoint() + " x" + wallPasses.getNoOfAttempt()
                + " " + (wallPasses.isTimer() ? wallPasses.getTimerSecond() + "s" : "untimed"));
        // The second task carries the range flag.
        assertTrue(tasks.get(1).isRange());

        // AgeGroups is a string here, so saving fails after MasterChallenges has been handled.
        assertFalse(new ApiResponse("{'Status':1,'Result':{'MasterChallenges':[{'id':9}],'AgeGroups':'x'}}")
                .saveChallenges());
        db.open();
        // The failed save still left the new master challenge in place of the seeded ones and
        // emptied the players, so a failure does not restore the earlier data.
        assertEquals(9, db.getMasterChallenges().get(0).getId());
        assertEquals(1, db.getMasterChallenges().size());
        assertTrue(db.getPlayers().isEmpty());
        db.close();
    }
}
