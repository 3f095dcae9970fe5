/*
 * Checks the page behind the flipper's second child and the Play Games and ad parts of the table.
 * page reaches into that child, a ScrollView wrapping a RelativeLayout, and finds views by the
 * small numeric ids the page uses; started pops the latest activity the table launched. The tests
 * open the page, click its buttons and compare the intents they start, the sign-in state and the
 * ad log.
 */
package com.blogspot.talsalix.chinesedomino2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
    @Before
    public void setUp() {
        Table.soundOff();
    }

    static View page(Table table, int id) {
        // The casts assume the info page is flipper child 1, a ScrollView whose first child is a
        // RelativeLayout; if that structure changes, every test here fails with a
        // ClassCastException.
        RelativeLayout page = (RelativeLayout) ((ScrollView) table.flipper().getChildAt(1)).getChildAt(0);
        return page.findViewById(id);
    }

    static Intent started(Table table) {
        return shadowOf(table.activity).getNextStartedActivity();
    }

    @Test
    public void infoButtonOpensTheRulesWhoseButtonsLeadOn() {
        Table table = new Table();
        // The flipper's first child is the info button; it switches to child 1, the page that
        // shows the rules text.
        table.flipper().getChildAt(0).performClick();
        assertEquals(1, table.flipper().getDisplayedChild());
        assertEquals(table.activity.getString(R.string.infoText4), ((TextView) page(table, 4)).getText().toString());

        // Ids 11, 14 and 13 are the wiki link, the privacy policy link and the settings button,
        // and id 1 goes back to the table.
        page(table, 11).performClick();
        Intent wiki = started(table);
        assertEquals(Intent.ACTION_VIEW, wiki.getAction());
        assertEquals(table.activity.getString(R.string.wikiUrl), wiki.getDataString());
        page(table, 14).performClick();
        assertEquals(table.activity.getString(R.string.privacyPolicyUrl), started(table).getDataString());
        page(table, 13).performClick();
        assertEquals(Settings.class.getName(), started(table).getComponent().getClassName());

        page(table, 1).performClick();
        assertEquals(0, table.flipper().getDisplayedChild());
    }

    @Test
    public void optionsMenuOpensSettings() {
        Table table = new Table();
        // Options menu item 1 starts the Settings screen.
        shadowOf(table.activity).clickMenuItem(1);
        assertEquals(Settings.class.getName(), started(table).getComponent().getClassName());
    }

    @Test
    public void signInButtonOfTheFirstTableConnects() {
        Table table = new Table();
        Button signIn = (Button) page(table, 12);
        assertEquals("Sign in", signIn.getText().toString());
        // After pause and stop the client is checked to be disconnected, so the connection seen
        // after the click can only come from the sign-in button.
        table.controller.pause().stop();
        GoogleApiClient client = table.field("mGoogleApiClient");
        assertFalse(client.isConnected());
        signIn.performClick();
        assertTrue(client.isConnected());
    }

    @Test
    public void nextTableShowsTheInterstitialAndTheAchievementsButton() {
        Table table = new Table();
        table.southTakesAll();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        table.press();
        table.press();
        table.press();
        // The three presses end the game, show its result and deal the next table; only then is
        // the interstitial logged, exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        Button achievements = (Button) page(table, 12);
        // On the next table the same id 12 button now reads "Achievements" instead of "Sign in".
        assertEquals("Achievements", achievements.getText().toString());
        // The game end already started the achievements and leaderboard screens; clearing them
        // means started returns only what the button click started.
        shadowOf(table.activity).clearNextStartedActivities();
        achievements.performClick();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started(table).getAction());
    }

    @Test
    public void nativeAdSitsOnTheInfoPage() {
        Table table = new Table();
        // Ids 16 and 17 are the native ad's label and the page's back button.
        assertEquals("Ad", ((TextView) page(table, 16)).getText().toString());
        assertEquals(table.activity.getString(R.string.backButton), ((Button) page(table, 17)).getText().toString());
    }
}
