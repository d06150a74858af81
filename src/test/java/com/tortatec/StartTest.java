/*
 * Starts the app at the splash screen in two sign-in states and checks where it routes. With no
 * session it opens the access level list, filled from the server, and after a coach sign-in it
 * opens home.
 */
package com.tortatec;

import static org.junit.Assert.assertEquals;

import com.tortatec.activity.HomeActivity;
import com.tortatec.activity.SplashActivity;
import com.tortatec.activity.loginup.AccessLevelActivity;

import org.junit.Test;

/** The app's start: TortaTecApp and the splash screen route a new user and a signed-in one. */
public class StartTest extends AppTest {

    @Test
    public void newUserGoesToAccessLevelsWhichLoadFromTheServer() {
        SplashActivity splash = launch(SplashActivity.class);
        idle(2000);
        AccessLevelActivity levels = follow(splash, AccessLevelActivity.class);
        // The rows arrive from the server after the screen opens, so the test waits for all three
        // before reading the first title.
        waitUntil(() -> rows(levels, R.id.rvAccessLevel) == 3);
        assertEquals("Coach", text(row(levels, R.id.rvAccessLevel, 0), R.id.tvAccessTitle));
    }

    @Test
    public void signedInUserGoesHome() {
        signIn(COACH, PASSWORD);
        SplashActivity splash = launch(SplashActivity.class);
        idle(2000);
        started(splash, HomeActivity.class);
    }
}
