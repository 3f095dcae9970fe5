package com.blogspot.talsalix.chinesedomino2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The table's button: a 150 × 100 dp face drawn at x, y dp inside the view's own canvas, in a
 * lighter colour while highlighted. ChineseDomino does the hit test itself.
 */
public class ButtonView extends View {
    private final float left;
    private final float top;
    private final float density;
    private boolean highlight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonView(Context context, int x, int y) {
        super(context);
        this.density = getResources().getDisplayMetrics().density;
        this.left = x * density;
        this.top = y * density;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(highlight ? Color.rgb(255, 224, 130) : Color.rgb(200, 140, 20));
        canvas.drawRect(left, top, left + 150 * density, top + 100 * density, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("GO", left + 75 * density, top + 62 * density, paint);
    }
}
