/*
 * Drives the Settings screen the way a user would: opened from the table's options menu, items
 * clicked by list position, entries picked in their dialogs. Returning to the table then goes
 * through pause and resume, and each test checks the effect on colour, faces, play, stored scores
 * or sound. The position constants and the played list are shared by all the tests; played records
 * each MediaPlayer in the order it is created, so its length counts the sounds.
 */
package com.blogspot.talsalix.chinesedomino2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These are positions in the preference list, so they have to follow the item order in
     * res/xml/settings.xml.
     */
    private static final int TRAINING = 0;
    private static final int MILITARY_SUPREME = 1;
    private static final int SOUND = 2;
    private static final int VOLUME = 3;
    private static final int TABLE_COLOUR = 4;
    private static final int RESET_SCORES = 5;
    private static final int HELP = 6;

    private final List<ShadowMediaPlayer> played = new ArrayList<>();

    @Before
    public void setUp() {
        // Host set-up: Robolectric knows no media for raw resources until it is told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // JUnit creates a new test instance for every test, so played starts empty each time and
        // fills in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
    }

    /** The settings screen as the options menu starts it. */
    static Settings open(Table table) {
        shadowOf(table.activity).clickMenuItem(1);
        // The intent that the menu recorded is built into a Settings activity and taken through
        // its start-up lifecycle, as a real launch would do.
        return Robolectric.buildActivity(Settings.class,
                shadowOf(table.activity).getNextStartedActivity()).setup().get();
    }

    static void click(Settings settings, int item) {
        // Idling the main looper lets posted work finish, such as a dialog opening or the screen
        // closing.
        shadowOf(settings.getListView()).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void choose(Settings settings, int item, int entry) {
        click(settings, item);
        // The entry is an index in the list dialog: entry 0 is red and entry 2 is blue for the
        // table colour, and entry 0 of the volume list plays at 0.1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void returnTo(Table table) {
        // Pausing and then resuming runs the table's onResume, which picks up the new choices and
        // any flag the screen left behind.
        table.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tableTakesTheColourChosenInSettings() {
        Table table = new Table();
        choose(open(table), TABLE_COLOUR, 0);
        returnTo(table);
        assertEquals(table.activity.getColor(R.color.casino_red),
                ((ColorDrawable) table.main.getBackground()).getColor());
        choose(open(table), TABLE_COLOUR, 2);
        returnTo(table);
        assertEquals(table.activity.getColor(R.color.casino_blue),
                ((ColorDrawable) table.main.getBackground()).getColor());
    }

    @Test
    public void trainingOffOpensPlainFacesAtTheNextLaunch() {
        // Training starts on, so one click turns it off, and only a table launched after that
        // reads the change.
        click(open(new Table()), TRAINING);
        Table table = new Table();
        table.give(2, 0);
        table.press();
        assertEquals(R.drawable.heaven, ChineseDominoTest.face(table.south(0)));
    }

    @Test
    public void militarySupremeLetsTheLSixPairLeadUnfollowed() {
        // setUp here does not call soundOff, so this test calls it itself.
        Table.soundOff();
        Settings settings = open(new Table());
        click(settings, MILITARY_SUPREME);
        Table table = new Table();
        table.southLeads();
        // Ids 20 and 21 form the l-six pair that SOUTH leads.
        table.give(2, 20, 21);
        // Without the rule the heaven pair would beat it.
        table.give(0, 0, 1);
        table.press();
        table.drag(20, 21);
        table.press();
        // Wind 24 is the l-six pair under the military-supreme rule. NORTH, although it holds the
        // heaven pair, lays two covered tiles at y 100, so SOUTH stays the winner.
        assertEquals(24, (int) table.field("currentWind"));
        assertEquals(2, (int) table.field("currentWinnerSoFar"));
        assertEquals(2, ChineseDominoTest.laid(table, 0, 100));
        assertEquals(R.drawable.covered, ChineseDominoTest.face(table.tile(0, 7)));
    }

    @Test
    public void resetScoresAsksOnReturnAndYesSetsAllTo100() {
        for (int player = 0; player < 4; ++player) {
            // Scores 50 to 53 differ from the default of 100, so the reset shows in every slot.
            Settings.setScore(RuntimeEnvironment.getApplication(), player, 50 + player);
        }
        Table table = new Table();
        Settings settings = open(table);
        click(settings, RESET_SCORES);
        assertTrue(settings.isFinishing());
        returnTo(table);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(table.activity.getString(R.string.resetDialogTitle), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int player = 0; player < 4; ++player) {
            assertEquals(100, Settings.getScore(table.activity, player));
            // Yes resets both the stored totals and the in-memory accumulatedScore array.
            assertEquals(100, ((int[]) table.field("accumulatedScore"))[player]);
        }

        Settings.setScore(table.activity, 2, 70);
        click(open(table), RESET_SCORES);
        returnTo(table);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No leaves the stored totals alone, so SOUTH's 70 remains.
        assertEquals(70, Settings.getScore(table.activity, 2));
    }

    @Test
    public void helpOpensTheInfoPageOnReturn() {
        Table table = new Table();
        Settings settings = open(table);
        click(settings, HELP);
        assertTrue(settings.isFinishing());
        returnTo(table);
        // The help flag makes the returning table show flipper child 1, the info page.
        assertEquals(1, table.flipper().getDisplayedChild());
    }

    @Test
    public void soundsPlayAtTheChosenVolumeUntilSoundIsOff() {
        Table table = new Table();
        choose(open(table), VOLUME, 0);
        table.southLeads();
        table.give(2, 0, 1, 2, 3);
        table.press();
        table.drag(0, 1);
        table.press();
        // SOUTH's discard, then three passes.
        assertEquals(4, played.size());
        assertEquals(R.raw.smack, played.get(0).getSourceResId());
        for (int index = 1; index < 4; ++index) {
            assertEquals(R.raw.smack1, played.get(index).getSourceResId());
        }
        for (ShadowMediaPlayer player : played) {
            assertEquals(0.1f, player.getLeftVolume(), 0.001f);
        }

        // Clicking the sound item turns sound off; the next trick is still played, shown by the
        // table value of 160, yet no new player is created, so the count stays at 4.
        click(open(table), SOUND);
        table.press();
        table.drag(2, 3);
        table.press();
        assertEquals(160, (int) table.field("currentValueOnTable"));
        assertEquals(4, played.size());
    }
}
