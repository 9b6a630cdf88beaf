// Stand-in for the Android TV remote client's voice orb: the voice button, drawing a ring behind its
// label that grows with the sound level reported while the TV listens.
package a.c.i.m;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpeechOrbView extends TextView {

    private static final int MAX_LEVEL = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean listening;
    private int soundLevel;

    public SpeechOrbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(0x6633B5E5);
    }

    /** Shows the ring at a level from 0 to 100. */
    public void setSoundLevel(int level) {
        listening = true;
        soundLevel = Math.max(0, Math.min(MAX_LEVEL, level));
        invalidate();
    }

    /** Keeps the ring at rest. */
    public void stop() {
        soundLevel = 0;
        invalidate();
    }

    /** Removes the ring. */
    public void hide() {
        listening = false;
        soundLevel = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (listening) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (MAX_LEVEL + soundLevel) / (2f * MAX_LEVEL), ringPaint);
        }
        super.onDraw(canvas);
    }
}
