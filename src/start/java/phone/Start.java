package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone does: the Application and the launcher activity from the manifest, the
 * splash delay played through, then the given texts tapped in order (-Dtaps="A,B"; "Field=value"
 * types value into the field showing Field as its text or hint). It prints the
 * showing activity and the texts of its visible views and saves a screenshot (-Dshot, default
 * target/start.png). Run: mvn -q test -Dtest=Start -Dtaps="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Activities in launch order, with the one showing last. top() assumes the stack is not empty.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // The platform starts the manifest's content providers before any activity.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) throws if the package has no launcher activity. If it has several, the first one
        // resolved is used.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        launch(new Intent().setClassName(app, launcher.activityInfo.name));
        // Six seconds of main-looper time, so the splash delay has run out before the first tap.
        settle(Duration.ofSeconds(6));
        String taps = System.getProperty("taps", "");
        // An empty property means no taps. Splitting "" on "," would give one empty tap, which
        // would then be searched for.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            // "Text=value" types value into the field that shows Text (its text or hint) instead of tapping.
            String text = tap.split("=", 2)[0].trim();
            View view = find(top().getWindow().getDecorView(), text);
            if (view == null) {
                throw new AssertionError("no visible view shows \"" + text + "\" on " + top().getClass().getName());
            }
            // Only the first "=" splits, so the value typed may itself contain "=". A text to be
            // tapped can contain none.
            if (tap.contains("=")) {
                ((TextView) view).setText(tap.split("=", 2)[1]);
            } else {
                tap(view);
            }
            settle(Duration.ofSeconds(1));
        }
        Activity showing = top();
        System.out.println("Showing: " + showing.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(showing.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        View decor = showing.getWindow().getDecorView();
        // A decor that has not been laid out has zero size, and createBitmap rejects a zero width
        // or height. The 1 px minimum keeps the screenshot from failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        // Only intents with a component reach here. settle() skips the others, whose
        // getComponent() is null.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As the platform does: pause the top, create, start and resume the new one, then stop the old.
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        // setup() creates, starts, resumes and shows the new activity before the previous one is
        // stopped.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (previous != null) {
            previous.stop();
        }
    }

    // Plays the main looper forward, opening each activity that was started and dropping each that finished.
    private void settle(Duration time) throws ClassNotFoundException {
        // Steps of 100 ms each. A 1 s settle is 10 steps. A 150 ms settle runs two steps, 200 ms
        // in all.
        for (long step = 0; step < time.toMillis(); step += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            boolean changed = true;
            // Repeats until a pass neither opens nor drops a screen, so a screen that starts
            // another or finishes at once is handled in the same step.
            while (changed) {
                changed = false;
                // Loops over a copy, because launch() adds to the stack during the loop.
                for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                    // getNextStartedActivity gives the latest first; screens open in the order started.
                    List<Intent> started = new ArrayList<>();
                    for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
                        started.add(0, next);
                    }
                    for (Intent next : started) {
                        // Intents with no component are drained here and then dropped without
                        // opening anything.
                        if (next.getComponent() != null) {
                            launch(next);
                            changed = true;
                        }
                    }
                }
                // Runs from the top down, so removing index i does not shift the indexes still to
                // be visited.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().isFinishing()) {
                        // A screen under the top is already stopped: it is only destroyed.
                        boolean wasTop = i == stack.size() - 1;
                        ActivityController<? extends Activity> finished = stack.remove(i);
                        if (wasTop) {
                            finished.pause();
                            if (!stack.isEmpty()) {
                                // The screen underneath comes back before the finished one stops,
                                // the same order the platform uses.
                                stack.get(stack.size() - 1).restart().resume();
                            }
                            finished.stop();
                        }
                        finished.destroy();
                        changed = true;
                    }
                }
            }
        }
    }

    // A finger on a text reaches the nearest clickable view around it, or the list or grid row it sits in.
    private static void tap(View view) {
        // Walks up the parents until the root, whose parent is not a View.
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable()) {
                at.performClick();
                return;
            }
            // A row of a list or grid is tapped through its AdapterView, which passes the row's
            // position and id to its item listener.
            if (at.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private static View find(View view, String text) {
        // isShown() is false if the view or any ancestor is not visible, so a hidden subtree is
        // never searched.
        if (!view.isShown()) {
            return null;
        }
        // String.valueOf turns a missing hint or description into "null". Children are searched
        // depth first, and the first match in child order wins.
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(((TextView) view).getHint())))
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are listed. Hints are not listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
