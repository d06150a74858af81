/*
 * Walks the three levels of link resources from the home resources row. Each level loads two rows
 * from the server. A row either opens the next level, titled with that row's name, or sends a view
 * intent carrying the row's URL. clickRow checks the row's name before tapping, so a changed order
 * fails at the name rather than at the screen it opens. The web screen is tested on its own: it
 * loads the URL of the model passed to it.
 */
package com.tortatec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tortatec.AppTest;
import com.tortatec.R;
import com.tortatec.model.LinkItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The three levels of link resources loaded from the server, their browser links and the web screen. */
public class LinkResourcesTest extends AppTest {

    private static void clickRow(Activity screen, int position, String name) {
        View item = row(screen, R.id.rvLinkNResources, position);
        assertEquals(name, text(item, R.id.txtName));
        click(item.findViewById(R.id.txtName));
    }

    private static void assertOpensBrowser(Activity screen, String url) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void eachLevelListsItsLinksOpensTheNextLevelOrTheBrowser() {
        signIn(COACH, PASSWORD);
        HomeActivity home = syncedHome();
        click(row(home, R.id.rvChallenges, 2).findViewById(R.id.tvChallenges));
        LinkResourcesActivity level1 = follow(home, LinkResourcesActivity.class);

        // Rows arrive from the server after the screen opens, so each level waits for its two rows
        // before tapping.
        waitUntil(() -> rows(level1, R.id.rvLinkNResources) == 2);
        clickRow(level1, 1, "Club Website");
        assertOpensBrowser(level1, "https://www.example.org/club");
        clickRow(level1, 0, "Coaching Guides");
        SubLinkResourcesActivity level2 = follow(level1, SubLinkResourcesActivity.class);

        // The second level's toolbar shows the name of the row tapped on the first level.
        assertEquals("Coaching Guides", text(level2, R.id.txtToolbarTitle));
        waitUntil(() -> rows(level2, R.id.rvLinkNResources) == 2);
        clickRow(level2, 1, "Rules of the Game");
        assertOpensBrowser(level2, "https://www.example.org/rules");
        clickRow(level2, 0, "Training Drills");
        SubSubLinkResourcesActivity level3 = follow(level2, SubSubLinkResourcesActivity.class);

        assertEquals("Training Drills", text(level3, R.id.txtToolbarTitle));
        waitUntil(() -> rows(level3, R.id.rvLinkNResources) == 2);
        assertEquals("Passing Drills", text(row(level3, R.id.rvLinkNResources, 0), R.id.txtName));
        clickRow(level3, 1, "Shooting Drills");
        // On the third level rows only open the browser; no further level exists.
        assertOpensBrowser(level3, "https://www.example.org/drills/shooting");
    }

    @Test
    public void webScreenLoadsTheModelUrlAndClosesWithoutOne() {
        LinkItem link = new LinkItem();
        link.setLinkResourceName("Rules of the Game");
        link.setResourceUrl("https://www.example.org/rules");
        // The web screen is launched directly, with the link model under the "Model" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("Model", link);
        WebActivity web = launch(WebActivity.class, intent);
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://www.example.org/rules", shadowOf(view).getLastLoadedUrl());

        // Without that extra the screen finishes as soon as it starts.
        assertTrue(launch(WebActivity.class).isFinishing());
    }
}
