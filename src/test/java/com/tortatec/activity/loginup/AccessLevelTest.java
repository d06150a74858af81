/*
 * Drives the access-level screen through the AppTest helpers: it waits for the three levels the
 * server sends, then checks where each kind of row leads and what the sub-level screen shows. It
 * ends with the sign-in screen, reached both from a sub-level row and from the toolbar skip.
 */
package com.tortatec.activity.loginup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import com.tortatec.AppTest;
import com.tortatec.R;
import com.tortatec.model.AccessLevel;

import org.junit.Test;

/** Access levels and their sub-levels, loaded from the server. */
public class AccessLevelTest extends AppTest {

    @Test
    public void playerLevelOpensSignInAndOtherLevelOpensItsSubLevels() {
        AccessLevelActivity levels = launch(AccessLevelActivity.class);
        // The list fills asynchronously, so rows are only touched once all three are bound.
        waitUntil(() -> rows(levels, R.id.rvAccessLevel) == 3);

        // Row 1 is the player level, and touching its title goes straight to sign-in without
        // showing sub-levels.
        click(row(levels, R.id.rvAccessLevel, 1).findViewById(R.id.tvAccessTitle));
        started(levels, SignInActivity.class);

        // Row 0 is a non-player level. Its round image is clickable as well as its title, and the
        // chosen level reaches the sub-level screen as the parcelable "Model" extra.
        click(row(levels, R.id.rvAccessLevel, 0).findViewById(R.id.ivAccessRound));
        Intent intent = started(levels, SubAccessLevelActivity.class);
        AccessLevel level = intent.getParcelableExtra("Model");
        assertEquals("Coach", level.getLevelName());
        assertEquals(1, level.getLevelId());
    }

    @Test
    public void subLevelsLoadWithImagesAndRowOrSkipOpensSignIn() {
        AccessLevelActivity levels = launch(AccessLevelActivity.class);
        waitUntil(() -> rows(levels, R.id.rvAccessLevel) == 3);
        click(row(levels, R.id.rvAccessLevel, 0).findViewById(R.id.tvAccessTitle));
        SubAccessLevelActivity subLevels = follow(levels, SubAccessLevelActivity.class);

        assertEquals("Coach", text(subLevels, R.id.txtToolbarTitle));
        waitUntil(() -> rows(subLevels, R.id.rvAccessLevel) == 2);
        assertEquals("Assistant Coach", text(row(subLevels, R.id.rvAccessLevel, 1), R.id.tvAccessTitle));
        ImageView image = row(subLevels, R.id.rvAccessLevel, 1).findViewById(R.id.ivAccessRound);
        // The image is fetched after the row binds, so the click waits until a drawable is set.
        waitUntil(() -> image.getDrawable() != null);

        click(image);
        started(subLevels, SignInActivity.class);
        click(subLevels, R.id.txtToolbarSkip);
        // Masking keeps only the clear-task bit, so other flags on the intent do not affect the
        // check that skip starts sign-in on a cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started(subLevels, SignInActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
