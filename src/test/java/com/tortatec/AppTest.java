/*
 * Serves as the base for app tests run under Robolectric. Each test gets a fresh stub server
 * through startServer and stopServer. The sign-in helpers post straight to the API client and
 * store the session. The remaining helpers launch screens, follow started intents, read and type
 * into views, and drive dialogs. waitUntil waits for background work by advancing the main looper
 * in small steps while real time passes, so replies from other threads get delivered.
 */
package com.tortatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tortatec.activity.HomeActivity;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.database.AppDatabase;
import com.tortatec.stub.ApiServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stub API server for each test and points the app at it; helpers drive screens the
 * way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String COACH = "coach@club.example";
    protected static final String PASSWORD = "kickoff2024";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, server.url());
        // PrefsHelper keeps the preferences of the first app it saw, so each test starts them empty.
        PrefsHelper.clearAll();
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so no later code reads the address of a stopped server.
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        server.stop();
    }

    /** Signs in on the server and stores the session as the sign-in screen does. */
    protected void signIn(String email, String password) {
        RequestParams params = new RequestParams();
        params.put("Email", email);
        params.put("Password", password);
        signIn("Login", params);
    }

    /** Signs in as a new guest born ten years ago, as the guest screen does. */
    protected void signInAsGuest(String name, String email) {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -10);
        RequestParams params = new RequestParams();
        params.put("Name", name);
        // Locale.US keeps the digits ASCII whatever the default locale. Day and month take two
        // digits and the year four, so the seventh of April becomes 07/04 followed by the year.
        params.put("BDate", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(born.getTime()));
        params.put("Email", email);
        params.put("Password", "guestpass1");
        signIn("GuestLogin", params);
    }

    private void signIn(String call, RequestParams params) {
        // A one-slot array, because the lambda can only capture effectively final locals yet must
        // hand the reply back.
        final ApiResponse[] reply = new ApiResponse[1];
        new ApiClient(RuntimeEnvironment.getApplication(), (response, id) -> reply[0] = response)
                .post(1, "https://backend.example/Api/" + call, params);
        waitUntil(() -> reply[0] != null);
        // Fails the test with the server's message when the sign-in is refused. The login flag and
        // user info are stored only after this passes.
        assertTrue(reply[0].getMessage(), reply[0].success);
        PrefsHelper.putBoolean("IsUserLogin", true);
        reply[0].saveUserInfo();
    }

    /** Home after its first sync with the server has listed the two challenges and the resources. */
    protected static HomeActivity syncedHome() {
        HomeActivity home = launch(HomeActivity.class);
        // The adapter count is the only sign of a finished sync used here. Changing the number of
        // challenges in the stub data means changing this 3.
        waitUntil(() -> rows(home, R.id.rvChallenges) == 3);
        return home;
    }

    protected static AppDatabase database() {
        return new AppDatabase(RuntimeEnvironment.getApplication()).open();
    }

    /** Runs the main looper, with the clock moving, until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, while the looper's clock moves only by idleFor. The
        // condition is checked before any idling, so one that is already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each step gives 50 ms of looper time, which runs posted callbacks and the delayed
            // messages due in that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives threads outside the main looper, such as the stub server's,
                // time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks a view and lets the click animation end, which is when the screens act. */
    protected static void click(View view) {
        view.performClick();
        // Gives 500 ms of looper time. A screen that acts after a longer delay needs a further
        // idle or waitUntil.
        idle(500);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next screen the activity started, checked to be of the given class. */
    protected static Intent started(Activity activity, Class<?> type) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // When nothing was started, the class name is compared with null, so the test fails with a
        // readable message instead of a null pointer.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The started intent itself is launched, so its extras reach the new activity.
        return launch(type, started(from, type));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events; text watchers still see the change.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** The row views of a list, laid out. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Specs of zero are UNSPECIFIED. The 1000 by 5000 layout gives the list room to bind its
        // first rows, and a position past what fits returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The support AlertDialog showing now, waited for. */
    protected static AlertDialog shownDialog() {
        // Waits until the newest dialog is a support AlertDialog that is showing, because a dialog
        // can exist before it is shown.
        waitUntil(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        return (AlertDialog) latestDialog();
    }

    /** Presses a button of a support or framework AlertDialog (such as the date picker). */
    protected static void press(Dialog dialog, int button) {
        // Any other Dialog type fails with ClassCastException. The button argument takes constants
        // such as DialogInterface.BUTTON_POSITIVE.
        click(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button));
    }

    protected static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected JSONArray serverData(String name) throws JSONException {
        return server.data().getJSONArray(name);
    }

    protected JSONObject serverRow(String name, String key, Object value) throws JSONException {
        JSONArray rows = serverData(name);
        for (int i = 0; i < rows.length(); i++) {
            // Values are compared as text, so an int 7 matches both 7 and "7" in the JSON. The
            // first matching row wins, and null means no row matched.
            if (String.valueOf(value).equals(rows.getJSONObject(i).optString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }
}
