// Stand-in for the Android TV remote client's trackpad view: a touch area where a swipe moves the
// TV's focus one step in the swipe's main direction (its D-pad key code) and a tap presses the
// center key. A movement within the touch slop counts as a tap.
package a.c.i.m;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class TrackpadView extends TextView {

    private final int touchSlop;
    private Listener listener;
    private boolean tracking;
    private float downX;
    private float downY;

    public TrackpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Drops a touch in progress, so its end sends nothing. */
    public void reset() {
        tracking = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && listener != null) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                        listener.onCenterDown();
                        listener.onCenterUp();
                    } else if (Math.abs(dx) > Math.abs(dy)) {
                        listener.onDirection(dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
                    } else {
                        listener.onDirection(dy > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
                    }
                }
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
        return true;
    }

    public interface Listener {
        void onCenterDown();

        void onDirection(int direction);

        void onCenterUp();
    }
}
