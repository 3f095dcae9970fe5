package com.blogspot.talsalix.chinesedomino2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Drives the app as a user does: launches ChineseDomino, presses its button and drags SOUTH's
 * tiles with touch events on the table, and lets the CPU players' 300 ms steps run.
 */
class Table {
    final ActivityController<ChineseDomino> controller;
    final ChineseDomino activity;
    final FrameLayout main;

    /** Sound is switched off unless a test asks for it, since each sound holds the table 300 ms. */
    static void soundOff() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("sound", false).commit();
    }

    Table() {
        controller = Robolectric.buildActivity(ChineseDomino.class).setup();
        activity = controller.get();
        main = activity.findViewById(R.id.main_view);
    }

    TileView tile(int player, int slot) {
        return (TileView) main.getChildAt(player * 8 + slot);
    }

    TextView label(int player) {
        return (TextView) main.getChildAt(33 + player);
    }

    ViewFlipper flipper() {
        return (ViewFlipper) main.getChildAt(37);
    }

    <T> T field(String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    /** Before a deal: SOUTH took the last trick of the game before, so it leads and is banker. */
    void southLeads() {
        ReflectionHelpers.setField(activity, "lastWon", 2);
    }

    /** Before a deal: moves the given tile ids into the player's first slots with the game's swapTiles. */
    void give(int player, int... ids) {
        for (int slot = 0; slot < ids.length; ++slot) {
            TileView target = tile(player, slot);
            for (int index = 0; index < 32; ++index) {
                TileView holder = (TileView) main.getChildAt(index);
                if (holder.getTileId() == ids[slot]) {
                    ReflectionHelpers.callInstanceMethod(activity, "swapTiles",
                            ClassParameter.from(TileView.class, target),
                            ClassParameter.from(TileView.class, holder));
                    break;
                }
            }
        }
    }

    /** SOUTH's slot that holds tile id. */
    TileView south(int id) {
        for (int slot = 0; slot < 8; ++slot) {
            if (tile(2, slot).getTileId() == id) {
                return tile(2, slot);
            }
        }
        throw new AssertionError("SOUTH holds no tile " + id);
    }

    void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        main.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags SOUTH's tiles into the upper part of the table. */
    void drag(int... ids) {
        for (int id : ids) {
            TileView tile = south(id);
            float x = tile.getTileFrame().centerX();
            float y = tile.getTileFrame().centerY();
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_MOVE, x, y - 220);
            touch(MotionEvent.ACTION_UP, x, y - 220);
        }
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void tapButton() {
        tap(main.getWidth() - 5, main.getHeight() - 5);
    }

    /** A tap on the button; the CPU players then answer until the table waits for the button. */
    void press() {
        Thread seen = field("background");
        tapButton();
        settle(seen);
    }

    void settle(Thread seen) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread background = field("background");
        while (background != null && background != seen) {
            try {
                background.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            seen = background;
            shadowOf(Looper.getMainLooper()).idle();
            background = field("background");
        }
    }

    /**
     * SOUTH leads and takes the whole game: the heaven pair with the nine chop, then the earth pair
     * with the eight chop, which nobody else holds. The table is left at round 8.
     */
    void southTakesAll() {
        southLeads();
        give(2, 0, 1, 22, 23, 2, 3, 24, 25);
        press();
        drag(0, 1, 22, 23);
        press();
        press();
        drag(2, 3, 24, 25);
        press();
        press();
    }
}
