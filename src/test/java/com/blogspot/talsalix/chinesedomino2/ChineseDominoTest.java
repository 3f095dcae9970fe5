/*
 * Plays the game activity under Robolectric through the Table helper. Each test builds a fresh
 * table, fixes chosen hands with give, drives play with press, tap, drag and touch, then reads
 * private fields through field and checks tile faces and frames. face recovers the drawable
 * resource a TileView shows, which is how covered and open tiles are told apart, and laid counts
 * one player's tiles lying at a given y. Player indices run 0 NORTH, 1 WEST, 2 SOUTH, 3 EAST, the
 * order the result dialog lists them in.
 */
package com.blogspot.talsalix.chinesedomino2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChineseDominoTest {
    @Before
    public void setUp() {
        Table.soundOff();
    }

    /**
     * Reads the private mTileImage drawable by reflection and asks its Robolectric shadow which
     * resource id it was built from, so results compare directly with R.drawable.covered,
     * hint_heaven or heaven.
     */
    static int face(TileView tile) {
        Drawable image = ReflectionHelpers.getField(tile, "mTileImage");
        return shadowOf(image).getCreatedFromResId();
    }

    @Test
    public void launchShowsCoveredTableAndTheButtonDeals() {
        Table table = new Table();
        // The 38 children are the 32 tiles at indices 0–31, the button at 32, the four player
        // labels at 33–36 and the flipper at 37, as the checks below confirm index by index.
        assertEquals(38, table.main.getChildCount());
        for (int index = 0; index < 32; ++index) {
            assertEquals(R.drawable.covered, face((TileView) table.main.getChildAt(index)));
        }
        assertTrue(table.main.getChildAt(32) instanceof ButtonView);
        for (int player = 0; player < 4; ++player) {
            assertTrue(table.main.getChildAt(33 + player) instanceof TextView);
        }
        assertTrue(table.main.getChildAt(37) instanceof ViewFlipper);
        // Green is the table colour when nothing has been chosen, matching the "GREEN" default of
        // Settings.getBgColor.
        assertEquals(table.activity.getColor(R.color.casino_green),
                ((ColorDrawable) table.main.getBackground()).getColor());

        // A touch outside the button's corner leaves the table as it was.
        table.tap(5, table.main.getHeight() - 5);
        // round stays -1 until the button deals; the press below moves it to 0.
        assertEquals(-1, (int) table.field("round"));
        assertEquals(R.drawable.covered, face(table.tile(2, 0)));

        // Puts tile id 0 in SOUTH's hand, so south(0) can later be checked for its heaven face.
        table.give(2, 0);
        table.press();
        assertEquals(0, (int) table.field("round"));
        // Training faces are on at first.
        assertEquals(R.drawable.hint_heaven, face(table.south(0)));
        // SOUTH's eight slots are open and ordered by strictly rising tile id, while NORTH's
        // matching slots stay covered.
        for (int slot = 0; slot < 8; ++slot) {
            TileView tile = table.tile(2, slot);
            assertNotEquals(R.drawable.covered, face(tile));
            if (slot > 0) {
                assertTrue(table.tile(2, slot - 1).getTileId() < tile.getTileId());
            }
            assertEquals(R.drawable.covered, face(table.tile(0, slot)));
        }
    }

    @Test
    public void cpuPlayersAnswerOneAfterAnotherUpToSouth() {
        Table table = new Table();
        table.press();
        // The background thread is taken before the tap so that settle can be handed the thread
        // that runs the timed steps.
        Thread seen = table.field("background");
        table.tapButton();
        // NORTH has led; WEST waits for the 300 ms step.
        assertEquals(1, (int) table.field("turn"));
        int wind = table.field("currentWind");
        // The tens digit of the wind is the number of tiles led (10 for a single up to 40 for
        // four), so wind / 10 is how many tiles each answering player must lay: NORTH on its row
        // at y 100, WEST at y 150.
        assertEquals(wind / 10, laid(table, 0, 100));
        table.settle(seen);
        assertEquals(2, (int) table.field("turn"));
        assertEquals(wind / 10, laid(table, 1, 150));
        int winner = table.field("currentWinnerSoFar");
        // Only NORTH and WEST have played so far, so the best play belongs to one of them.
        assertTrue(winner == 0 || winner == 1);
    }

    /** How many of the player's tiles lie on the table at y dp. */
    static int laid(Table table, int player, int y) {
        int count = 0;
        for (int slot = 0; slot < 8; ++slot) {
            if (table.tile(player, slot).getTileFrame().top == y) {
                ++count;
            }
        }
        return count;
    }

    @Test
    public void southLeadIsDiscardedAndTheOthersAnswerUpToTheCollect() {
        Table table = new Table();
        table.southLeads();
        table.give(2, 0);
        table.press();
        table.drag(0);
        table.press();
        TileView discarded = table.south(0);
        // SOUTH's laid tiles sit at y 200; an open face here means the lead was shown, and SOUTH's
        // heaven single still holds the table.
        assertEquals(200, discarded.getTileFrame().top);
        assertNotEquals(R.drawable.covered, face(discarded));
        assertEquals(90, (int) table.field("currentValueOnTable"));
        assertEquals(10, (int) table.field("turn"));
        assertEquals(2, (int) table.field("currentWinnerSoFar"));
    }

    @Test
    public void southSelectionThatIsNoValidMoveGoesBackToTheRow() {
        Table table = new Table();
        table.southLeads();
        table.give(2, 0, 2);
        // The second press brings play round to SOUTH, which turn 2 confirms.
        table.press();
        table.press();
        assertEquals(2, (int) table.field("turn"));
        // Heaven with earth is no combination.
        table.drag(0, 2);
        table.press();
        assertEquals(2, (int) table.field("turn"));
        assertEquals(0, (int) table.field("currentWind"));
        // SOUTH's row starts four sevenths down the screen; with a screenHeight of 700 it would be
        // at 400. Both rejected tiles are checked to be back there, and the wind stays 0 because
        // nothing was led.
        int rowTop = (int) (4 * ((float) table.field("screenHeight") / 7));
        assertEquals(rowTop, table.south(0).getTileFrame().top);
        assertEquals(rowTop, table.south(2).getTileFrame().top);
    }

    @Test
    public void southSelectionThatCannotBeatIsLaidFaceDown() {
        Table table = new Table();
        // NORTH holds no combination, so it leads a single of the first group, l_seven or higher.
        table.give(0, 4, 6, 8, 10, 12, 14, 16, 18);
        table.give(2, 20);
        table.press();
        table.press();
        assertEquals(10, (int) table.field("currentWind"));
        table.drag(20);
        table.press();
        TileView passed = table.south(20);
        assertEquals(200, passed.getTileFrame().top);
        // A tile that cannot beat the table still goes to SOUTH's row at y 200 but stays covered,
        // and it cannot make SOUTH the winner.
        assertEquals(R.drawable.covered, face(passed));
        assertNotEquals(2, (int) table.field("currentWinnerSoFar"));
        assertEquals(10, (int) table.field("turn"));
    }

    @Test
    public void collectGivesTheTrickToItsWinnerWhoLeadsNext() {
        Table table = new Table();
        table.southLeads();
        // Ids 0, 1, 22 and 23 are the heaven pair and the nine pair, so SOUTH leads all four as
        // one play.
        table.give(2, 0, 1, 22, 23);
        table.press();
        table.drag(0, 1, 22, 23);
        table.press();
        table.press();
        assertEquals("\u3024", table.label(2).getText().toString());
        assertEquals("Achievement unlocked!", ShadowToast.getTextOfLatestToast());
        // After this four-tile trick round reads 4; turn back at 2 and the wind reset to 0 show
        // that SOUTH, the trick's winner, leads the next one.
        assertEquals(4, (int) table.field("round"));
        assertEquals(2, (int) table.field("turn"));
        assertEquals(0, (int) table.field("currentWind"));
    }

    @Test
    public void aTileMovedWithoutDelayLiesAndDragsWhereItWasSent() {
        Table table = new Table();
        TileView tile = table.tile(2, 0);
        // The last argument is the delay; with 0 the move completes once the main looper has run
        // its posted work.
        tile.moveTile(100, 50, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, tile.getTileFrame().left);
        // The touch lands inside the tile, and the move of -20 in y drags its top from 50 to 30.
        table.touch(MotionEvent.ACTION_DOWN, 110, 60);
        table.touch(MotionEvent.ACTION_MOVE, 110, 40);
        assertEquals(30, tile.getTileFrame().top);
    }

    @Test
    public void gameEndSettlesShowsAndSavesTheScores() {
        Table table = new Table();
        table.southTakesAll();
        // After southTakesAll round reads 8; the following press ends the game.
        assertEquals(8, (int) table.field("round"));
        table.press();

        // SOUTH is banker and wins: each loser pays 5 times 2.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("South wins", shadowOf(dialog).getTitle().toString());
        // Each loser goes from $100 to $90 and SOUTH collects the three payments of 10, reaching
        // $130.
        assertEquals("North: $100  -10 = $90\nWest: $100  -10 = $90\n"
                + "South: $100 + 30 = $130\nEast: $100  -10 = $90\n",
                shadowOf(dialog).getMessage().toString());
        int[] saved = new int[4];
        for (int player = 0; player < 4; ++player) {
            saved[player] = Settings.getScore(table.activity, player);
        }
        assertEquals("[90, 90, 130, 90]", Arrays.toString(saved));

        // While connected: the leaderboards, then the achievement for eight columns (the latest
        // start comes first).
        Intent started = shadowOf(table.activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.getAction());
        started = shadowOf(table.activity).getNextStartedActivity();
        assertEquals("leaderboard_consecutive_wins", started.getStringExtra("leaderboardId"));
        started = shadowOf(table.activity).getNextStartedActivity();
        assertEquals("leaderboard_total", started.getStringExtra("leaderboardId"));
        assertEquals("Achievement unlocked!", ShadowToast.getTextOfLatestToast());

        // The result dialog's button turns training off for the next deal.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, Settings.getTraining(table.activity));

        // The next table: the banker won again, so the streak of 2 colours SOUTH's label.
        table.press();
        // The press deals a new table; SOUTH's label turns cyan for the banker's streak, and its
        // text reads "0".
        assertEquals(Color.CYAN, table.label(2).getCurrentTextColor());
        assertEquals("0", table.label(2).getText().toString());

        // A new launch reads the totals back.
        Table next = new Table();
        assertEquals("[90, 90, 130, 90]", Arrays.toString((int[]) next.field("accumulatedScore")));
        next.give(2, 0);
        next.press();
        // Because the dialog turned training off, the new launch shows the plain heaven face, not
        // hint_heaven.
        assertEquals(R.drawable.heaven, face(next.south(0)));
    }

    @Test
    public void cpuHandsLieInSurrenderablityOrderAndAPassGivesUpTheHighest() {
        Table table = new Table();
        table.southLeads();
        table.give(2, 0, 1);
        table.press();
        int[][] highest = new int[4][];
        for (int player : new int[] {0, 1, 3}) {
            for (int slot = 0; slot < 8; ++slot) {
                TileView tile = table.tile(player, slot);
                // A fresh TileView made from the same id must report the same surrenderability and
                // value, so these values depend on the id alone, wherever the tile sits.
                TileView fresh = new TileView(table.activity, tile.getTileId(), 0, 0, false);
                assertEquals(fresh.getTileSurrenderablity(), tile.getTileSurrenderablity());
                assertEquals(fresh.getTileValue(), tile.getTileValue());
                if (slot > 0) {
                    assertTrue(table.tile(player, slot - 1).getTileSurrenderablity()
                            < tile.getTileSurrenderablity());
                }
            }
            // Slots 7 and 6 hold each CPU player's two most surrenderable tiles, since the hand
            // rises in surrenderability from slot to slot.
            highest[player] = new int[] {table.tile(player, 7).getTileId(), table.tile(player, 6).getTileId()};
        }
        // Nobody can beat the heaven pair: each CPU player lays down its two most surrenderable tiles.
        table.drag(0, 1);
        table.press();
        // Row y for players 0, 1 and 3; index 2 is SOUTH and is never read.
        int[] tableY = {100, 150, 0, 150};
        for (int player : new int[] {0, 1, 3}) {
            assertEquals(highest[player][0], table.tile(player, 7).getTileId());
            assertEquals(highest[player][1], table.tile(player, 6).getTileId());
            assertEquals(tableY[player], table.tile(player, 7).getTileFrame().top);
            assertEquals(tableY[player], table.tile(player, 6).getTileFrame().top);
            assertEquals(R.drawable.covered, face(table.tile(player, 7)));
        }
    }
}
