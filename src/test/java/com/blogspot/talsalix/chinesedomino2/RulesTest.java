package com.blogspot.talsalix.chinesedomino2;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that the table's jobs rest on, called on a launched table. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final int HEAVEN0 = 1;
    private static final int HEAVEN_PAIR = 3;
    private static final int NINE0 = 1 << 22;
    private static final int NINE_CHOP = 3 << 22;
    private static final int L_SIX_PAIR = 3 << 20;
    private static final int GEE_JOON = 3 << 30;

    private Table table;

    @Before
    public void setUp() {
        Table.soundOff();
        table = new Table();
    }

    private void set(String name, Object value) {
        ReflectionHelpers.setField(table.activity, name, value);
    }

    private int wind(int tiles, int count, boolean militarySupreme) {
        set("currentWind", 0);
        set("bMilitarySupreme", militarySupreme);
        ReflectionHelpers.callInstanceMethod(table.activity, "determineWind",
                ClassParameter.from(int.class, tiles), ClassParameter.from(int.class, count));
        return table.field("currentWind");
    }

    @Test
    public void determineWindNamesTheFamilyOfTheLead() {
        assertEquals(10, wind(HEAVEN0, 1, false));
        assertEquals(11, wind(NINE0, 1, false));
        assertEquals(20, wind(HEAVEN_PAIR, 2, false));
        assertEquals(21, wind(NINE_CHOP, 2, false));
        assertEquals(22, wind(HEAVEN0 | NINE0, 2, false));
        assertEquals(23, wind(GEE_JOON, 2, false));
        assertEquals(20, wind(L_SIX_PAIR, 2, false));
        assertEquals(24, wind(L_SIX_PAIR, 2, true));
        assertEquals(30, wind(HEAVEN_PAIR | NINE0, 3, false));
        assertEquals(31, wind(HEAVEN0 | NINE_CHOP, 3, false));
        assertEquals(40, wind(HEAVEN_PAIR | NINE_CHOP, 4, false));
        // A follower's discard leaves the lead's wind.
        ReflectionHelpers.callInstanceMethod(table.activity, "determineWind",
                ClassParameter.from(int.class, NINE0), ClassParameter.from(int.class, 1));
        assertEquals(40, (int) table.field("currentWind"));
    }

    private List<Integer> moves(int wind, int onTable, int... hand) {
        table.give(0, hand);
        set("round", 0);
        set("currentWind", wind);
        set("currentValueOnTable", onTable);
        ReflectionHelpers.callInstanceMethod(table.activity, "potentialValidMoves",
                ClassParameter.from(int.class, 0));
        return new ArrayList<>(table.<List<Integer>>field("validMoveArray"));
    }

    @Test
    public void validMovesFollowTheWindAndBeatTheTableStrictly() {
        // Heaven, earth, human and a nine against an earth (80): only heaven beats.
        assertEquals(Arrays.asList(HEAVEN0), moves(10, 80, 0, 2, 4, 22, 8, 10, 12, 14));
        // Heaven with a nine beats earth with an eight; human with a seven does not.
        assertEquals(Arrays.asList(HEAVEN0 | NINE0), moves(22, 88, 0, 22, 4, 26, 8, 10, 12, 14));
        // Gee joon only leads, and nothing follows it.
        assertEquals(true, moves(0, 0, 30, 31).contains(GEE_JOON));
        assertEquals(0, moves(23, 6, 30, 31, 0, 1, 22, 23).size());
    }

    private boolean surrendering(int wind, int onTable, int tiles) {
        set("currentWind", wind);
        set("currentValueOnTable", onTable);
        return ReflectionHelpers.callInstanceMethod(table.activity, "isSouthSurrendering",
                ClassParameter.from(int.class, tiles));
    }

    @Test
    public void southPassesOnlyWhenNothingChosenBeatsTheTable() {
        assertEquals(false, surrendering(0, 0, 1 << 8));
        // Against a harmony pair (100): a flower pair passes, a heaven pair beats.
        assertEquals(true, surrendering(20, 100, 3 << 8));
        assertEquals(false, surrendering(20, 100, HEAVEN_PAIR));
        // Nothing beats gee joon.
        assertEquals(true, surrendering(23, 9, HEAVEN_PAIR));
    }

    private String scores(int winner, int banker, int consecutiveWins, int wind, int onTable, int... columns) {
        set("lastWon", winner);
        set("banker", banker);
        set("consecutiveWins", consecutiveWins);
        set("currentWind", wind);
        set("currentValueOnTable", onTable);
        set("numColumnsTaken", columns);
        set("scoreThisRound", new int[4]);
        ReflectionHelpers.callInstanceMethod(table.activity, "calculateScores");
        return Arrays.toString(table.<int[]>field("scoreThisRound"));
    }

    @Test
    public void scoresPayTheWinnerWithTheBankerAndBonusMultipliers() {
        // NORTH, the banker on a streak of 2, pays (2 - 4) × 3; SOUTH took nothing and pays 5;
        // EAST pays 4 - 3.
        assertEquals("[-6, 12, -5, -1]", scores(1, 0, 2, 10, 50, 2, 3, 0, 3));
        // The banker wins: every payment doubles on a streak of 1, so five columns earn 2 back.
        assertEquals("[-10, 18, -10, 2]", scores(1, 1, 1, 10, 50, 0, 3, 0, 5));
        // Gee joon led the last trick: × 2; the three beaten by the six: × 4.
        assertEquals("[-12, 24, -10, -2]", scores(1, 0, 2, 23, 9, 2, 3, 0, 3));
        assertEquals("[-24, 48, -20, -4]", scores(1, 0, 2, 11, 999, 2, 3, 0, 3));
    }
}
