/*
 * Represents one domino tile as a view that draws its own image at a stored position, can be
 * dragged by touch and can be moved with an animation. The constructor takes a tile id and sets
 * the tile's value, surrenderablity, starting position, hit rectangle and covered face from it.
 * The fields x, y, width and height drive drawing, while tileFrame is the touch hit area in screen
 * pixels, kept in step with them by setTilePos, onTouch and the end of moveTile. After moveTile,
 * xMove and yMove hold the lasting animation offset that onTouch subtracts so a dragged tile
 * follows the finger.
 */
package com.blogspot.talsalix.chinesedomino2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Handles its own touches by registering itself as its touch listener in the constructor.
 */
public class TileView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * Touch offset from the frame's top-left corner, recorded on ACTION_DOWN and used by later
     * ACTION_MOVE events.
     */
    private float downX;
    private float downY;
    private boolean bTraining;
    private Drawable mTileImage;
    private Animation translate;
    private int tileId;
    /**
     * Pixel offset of the last moveTile animation, which stays applied because of setFillAfter;
     * zero until moveTile runs.
     */
    private float xMove;
    private float yMove;
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * Screen size in pixels, scaled from the constructor's density-independent arguments and used
     * to clamp drags and to pick the tile size.
     */
    private float screenWidth;
    private float screenHeight;
    private int value;
    private int surrenderablity;
    /**
     * Hit area in screen pixels; it includes the animation offset, unlike x and y.
     */
    private Rect tileFrame;

    /**
     * screenWidth and screenHeight are taken in density-independent units and multiplied by
     * density here. bTraining selects the hint images in openTile.
     */
    public TileView(Context context, int tileId, float screenWidth, float screenHeight, boolean bTraining) {
        super(context);
        setOnTouchListener(this);
        float density = getResources().getDisplayMetrics().density;
        setTileId(tileId);
        // Each id from 0 to 30 has its own value and surrenderablity pair; any other id, 31
        // included, falls to the final branch with value 3 and surrenderablity 8.
        if (tileId == 30) {
            this.value = 6;
            this.surrenderablity = 9;
        } else if (tileId == 29) {
            this.value = 5;
            this.surrenderablity = 17;
        } else if (tileId == 28) {
            this.value = 5;
            this.surrenderablity = 16;
        } else if (tileId == 27) {
            this.value = 7;
            this.surrenderablity = 13;
        } else if (tileId == 26) {
            this.value = 7;
            this.surrenderablity = 12;
        } else if (tileId == 25) {
            this.value = 8;
            this.surrenderablity = 7;
        } else if (tileId == 24) {
            this.value = 8;
            this.surrenderablity = 6;
        } else if (tileId == 23) {
            this.value = 9;
            this.surrenderablity = 3;
        } else if (tileId == 22) {
            this.value = 9;
            this.surrenderablity = 2;
        } else if (tileId == 21) {
            this.value = 20;
            this.surrenderablity = 31;
        } else if (tileId == 20) {
            this.value = 20;
            this.surrenderablity = 30;
        } else if (tileId == 19) {
            this.value = 22;
            this.surrenderablity = 29;
        } else if (tileId == 18) {
            this.value = 22;
            this.surrenderablity = 28;
        } else if (tileId == 17) {
            this.value = 24;
            this.surrenderablity = 27;
        } else if (tileId == 16) {
            this.value = 24;
            this.surrenderablity = 26;
        } else if (tileId == 15) {
            this.value = 26;
            this.surrenderablity = 25;
        } else if (tileId == 14) {
            this.value = 26;
            this.surrenderablity = 24;
        } else if (tileId == 13) {
            this.value = 28;
            this.surrenderablity = 23;
        } else if (tileId == 12) {
            this.value = 28;
            this.surrenderablity = 22;
        } else if (tileId == 11) {
            this.value = 30;
            this.surrenderablity = 21;
        } else if (tileId == 10) {
            this.value = 30;
            this.surrenderablity = 20;
        } else if (tileId == 9) {
            this.value = 40;
            this.surrenderablity = 19;
        } else if (tileId == 8) {
            this.value = 40;
            this.surrenderablity = 18;
        } else if (tileId == 7) {
            this.value = 50;
            this.surrenderablity = 15;
        } else if (tileId == 6) {
            this.value = 50;
            this.surrenderablity = 14;
        } else if (tileId == 5) {
            this.value = 70;
            this.surrenderablity = 11;
        } else if (tileId == 4) {
            this.value = 70;
            this.surrenderablity = 10;
        } else if (tileId == 3) {
            this.value = 80;
            this.surrenderablity = 5;
        } else if (tileId == 2) {
            this.value = 80;
            this.surrenderablity = 4;
        } else if (tileId == 1) {
            this.value = 90;
            this.surrenderablity = 1;
        } else if (tileId == 0) {
            this.value = 90;
            this.surrenderablity = 0;
        } else {
            this.value = 3;
            this.surrenderablity = 8;
        }
        // Initial tile size in pixels; at density 2 this gives 64 by 192.
        this.width = 32.0f * density;
        this.height = 96.0f * density;
        // Lays ids out in rows of 8: at density 2, id 13 gets x = 64 * 5 = 320 and y = 192 * 1 =
        // 192. These calls store the fields through the overrides below and do not move the view
        // itself.
        setX(this.width * (tileId % 8));
        setY(this.height * (tileId / 8));
        // The frame must exist before getTileFrame is used on the next line and before setTilePos
        // or onTouch run.
        setTileFrame(new Rect());
        getTileFrame().set((int) this.x, (int) this.y, (int) (this.x + this.width), (int) (this.y + this.height));
        // Every new tile starts face down.
        closeTile();
        this.xMove = 0.0f;
        this.yMove = 0.0f;
        this.screenWidth = density * screenWidth;
        this.screenHeight = screenHeight * density;
        this.bTraining = bTraining;
    }

    /**
     * Takes coordinates in density-independent units and converts them to pixels before storing.
     */
    public void setTilePos(float x, float y) {
        float density = getContext().getResources().getDisplayMetrics().density;
        this.x = x * density;
        this.y = y * density;
        // Tiles placed in the upper part of the screen are drawn smaller
        float division = this.y > (this.screenHeight / 7.0f) * 4.0f - 5.0f ? 1.0f : 1.5f;
        this.width = (32.0f * density) / division;
        this.height = (96.0f * density) / division;
        // The frame is rebuilt from the new position and size so touch hits match what is drawn.
        this.tileFrame.set((int) this.x, (int) this.y, (int) (this.x + this.width), (int) (this.y + this.height));
        invalidate();
    }

    public void closeTile() {
        this.mTileImage = getResources().getDrawable(R.drawable.covered);
    }

    /**
     * Ids pair up on the same face, for example 0 and 1 both map to heaven; an id outside 0 to 31
     * keeps the covered image. Only the image changes; redrawing waits for the next invalidate.
     */
    public void openTile() {
        int imageId = R.drawable.covered;
        if (this.bTraining) {
            if (getTileId() == 31) {
                imageId = R.drawable.hint_three;
            } else if (getTileId() == 30) {
                imageId = R.drawable.hint_six;
            } else if (getTileId() == 29) {
                imageId = R.drawable.hint_five1;
            } else if (getTileId() == 28) {
                imageId = R.drawable.hint_five0;
            } else if (getTileId() == 27) {
                imageId = R.drawable.hint_seven1;
            } else if (getTileId() == 26) {
                imageId = R.drawable.hint_seven0;
            } else if (getTileId() == 25) {
                imageId = R.drawable.hint_eight1;
            } else if (getTileId() == 24) {
                imageId = R.drawable.hint_eight0;
            } else if (getTileId() == 23) {
                imageId = R.drawable.hint_nine1;
            } else if (getTileId() == 22) {
                imageId = R.drawable.hint_nine0;
            } else if (getTileId() == 21) {
                imageId = R.drawable.hint_l_six;
            } else if (getTileId() == 20) {
                imageId = R.drawable.hint_l_six;
            } else if (getTileId() == 19) {
                imageId = R.drawable.hint_l_seven;
            } else if (getTileId() == 18) {
                imageId = R.drawable.hint_l_seven;
            } else if (getTileId() == 17) {
                imageId = R.drawable.hint_partition;
            } else if (getTileId() == 16) {
                imageId = R.drawable.hint_partition;
            } else if (getTileId() == 15) {
                imageId = R.drawable.hint_axe;
            } else if (getTileId() == 14) {
                imageId = R.drawable.hint_axe;
            } else if (getTileId() == 13) {
                imageId = R.drawable.hint_bench;
            } else if (getTileId() == 12) {
                imageId = R.drawable.hint_bench;
            } else if (getTileId() == 11) {
                imageId = R.drawable.hint_dress;
            } else if (getTileId() == 10) {
                imageId = R.drawable.hint_dress;
            } else if (getTileId() == 9) {
                imageId = R.drawable.hint_flower;
            } else if (getTileId() == 8) {
                imageId = R.drawable.hint_flower;
            } else if (getTileId() == 7) {
                imageId = R.drawable.hint_harmony;
            } else if (getTileId() == 6) {
                imageId = R.drawable.hint_harmony;
            } else if (getTileId() == 5) {
                imageId = R.drawable.hint_human;
            } else if (getTileId() == 4) {
                imageId = R.drawable.hint_human;
            } else if (getTileId() == 3) {
                imageId = R.drawable.hint_earth;
            } else if (getTileId() == 2) {
                imageId = R.drawable.hint_earth;
            } else if (getTileId() == 1) {
                imageId = R.drawable.hint_heaven;
            } else if (getTileId() == 0) {
                imageId = R.drawable.hint_heaven;
            }
        } else {
            if (getTileId() == 31) {
                imageId = R.drawable.three;
            } else if (getTileId() == 30) {
                imageId = R.drawable.six;
            } else if (getTileId() == 29) {
                imageId = R.drawable.five1;
            } else if (getTileId() == 28) {
                imageId = R.drawable.five0;
            } else if (getTileId() == 27) {
                imageId = R.drawable.seven1;
            } else if (getTileId() == 26) {
                imageId = R.drawable.seven0;
            } else if (getTileId() == 25) {
                imageId = R.drawable.eight1;
            } else if (getTileId() == 24) {
                imageId = R.drawable.eight0;
            } else if (getTileId() == 23) {
                imageId = R.drawable.nine1;
            } else if (getTileId() == 22) {
                imageId = R.drawable.nine0;
            } else if (getTileId() == 21) {
                imageId = R.drawable.l_six;
            } else if (getTileId() == 20) {
                imageId = R.drawable.l_six;
            } else if (getTileId() == 19) {
                imageId = R.drawable.l_seven;
            } else if (getTileId() == 18) {
                imageId = R.drawable.l_seven;
            } else if (getTileId() == 17) {
                imageId = R.drawable.partition;
            } else if (getTileId() == 16) {
                imageId = R.drawable.partition;
            } else if (getTileId() == 15) {
                imageId = R.drawable.axe;
            } else if (getTileId() == 14) {
                imageId = R.drawable.axe;
            } else if (getTileId() == 13) {
                imageId = R.drawable.bench;
            } else if (getTileId() == 12) {
                imageId = R.drawable.bench;
            } else if (getTileId() == 11) {
                imageId = R.drawable.dress;
            } else if (getTileId() == 10) {
                imageId = R.drawable.dress;
            } else if (getTileId() == 9) {
                imageId = R.drawable.flower;
            } else if (getTileId() == 8) {
                imageId = R.drawable.flower;
            } else if (getTileId() == 7) {
                imageId = R.drawable.harmony;
            } else if (getTileId() == 6) {
                imageId = R.drawable.harmony;
            } else if (getTileId() == 5) {
                imageId = R.drawable.human;
            } else if (getTileId() == 4) {
                imageId = R.drawable.human;
            } else if (getTileId() == 3) {
                imageId = R.drawable.earth;
            } else if (getTileId() == 2) {
                imageId = R.drawable.earth;
            } else if (getTileId() == 1) {
                imageId = R.drawable.heaven;
            } else if (getTileId() == 0) {
                imageId = R.drawable.heaven;
            }
        }
        this.mTileImage = getResources().getDrawable(imageId);
    }

    /**
     * Replaces ImageView drawing with the stored drawable, placed at x and y with the current
     * width and height; any moveTile animation offset is applied on top by the view's animation
     * transform.
     */
    @Override
    public void onDraw(Canvas canvas) {
        this.mTileImage.setBounds((int) this.x, (int) this.y, (int) (this.x + this.width), (int) (this.y + this.height));
        this.mTileImage.draw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A down event starts a drag only when it lands inside the frame; the recorded offset
        // keeps the grab point under the finger.
        if (this.tileFrame.contains((int) x, (int) y) && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = x - getTileFrame().left;
            this.downY = y - getTileFrame().top;
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        } else {
            // The animation offset is subtracted because fill-after still shifts the drawing by
            // xMove and yMove; at density 2, a finger at 300 with downX 20 and xMove 60 gives x =
            // 220, drawn at 280.
            this.x = (x - this.downX) - this.xMove;
            this.y = (y - this.downY) - this.yMove;
            // Clamping applies to the untranslated position, so with a nonzero animation offset
            // the drawn tile can still pass the screen edge by that offset.
            if (this.x < 0.0f) {
                this.x = 0.0f;
            }
            if (this.y < 0.0f) {
                this.y = 0.0f;
            }
            if (this.x > this.screenWidth - this.width) {
                this.x = this.screenWidth - this.width;
            }
            if (this.y > this.screenHeight - this.height) {
                this.y = this.screenHeight - this.height;
            }
            // Adds the animation offset back so the frame matches where the tile appears on
            // screen.
            this.tileFrame.set((int) (this.x + this.xMove), (int) (this.y + this.yMove), (int) (this.x + this.xMove + this.width), (int) (this.y + this.yMove + this.height));
            invalidate();
        }
        return true;
    }

    /**
     * x and y are the target in density-independent units; offset delays the start and duration
     * sets the length, both in milliseconds.
     */
    public void moveTile(float x, float y, int offset, final int duration) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // The offset is measured from the stored position, which moveTile itself never changes: at
        // density 2 with this.x = 100 and target 80, xMove = 160 - 100 = 60.
        this.xMove = (scale * x) - this.x;
        this.yMove = (scale * y) - this.y;
        // The deltas are in pixels.
        this.translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, this.xMove,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, this.yMove);
        // Fill-after keeps the tile drawn at the target once the animation ends, since x and y are
        // not updated.
        this.translate.setFillAfter(true);
        this.translate.setRepeatCount(0);
        this.translate.setDuration(duration);
        this.translate.setStartOffset(offset);
        this.translate.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
        this.translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The hit frame jumps to the target only when the animation ends, so during the
            // animation touches still test the old frame.
            @Override
            public void onAnimationEnd(Animation animation) {
                TileView.this.tileFrame.set((int) (x * scale), (int) (y * scale), (int) ((x * scale) + TileView.this.width), (int) ((y * scale) + TileView.this.height));
            }
        });
        // A zero duration places the tile at once; its end still moves the frame.
        startAnimation(this.translate);
    }

    /**
     * Stores the position in the tile's own field without calling View's setX, so the view itself
     * is not moved and only onDraw and the frame use it.
     */
    @Override
    public void setX(float x) {
        this.x = x;
    }

    @Override
    public float getX() {
        return this.x;
    }

    @Override
    public void setY(float y) {
        this.y = y;
    }

    @Override
    public float getY() {
        return this.y;
    }

    /**
     * Replaces the frame reference; later updates modify the given Rect in place.
     */
    public void setTileFrame(Rect recFrame) {
        this.tileFrame = recFrame;
    }

    public Rect getTileFrame() {
        return this.tileFrame;
    }

    public void setTileId(int tileId) {
        this.tileId = tileId;
    }

    public int getTileId() {
        return this.tileId;
    }

    /**
     * Overrides the value chosen by the constructor's id table.
     */
    public void setTileValue(int value) {
        this.value = value;
    }

    public int getTileValue() {
        return this.value;
    }

    public void setTileSurrenderablity(int surrenderablity) {
        this.surrenderablity = surrenderablity;
    }

    public int getTileSurrenderablity() {
        return this.surrenderablity;
    }
}
