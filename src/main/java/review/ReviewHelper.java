package review;

import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Holds the Play review manager and the review token that the screens launch the review flow
 * with. A manager already set (a test's FakeReviewManager) is kept.
 */
public abstract class ReviewHelper {

    public static ReviewManager reviewManager;
    public static ReviewInfo reviewInfo;

    public static void init(Context context) {
        // Created only once. A manager set earlier, such as a test fake, is kept.
        if (reviewManager == null) {
            reviewManager = ReviewManagerFactory.create(context.getApplicationContext());
        }
    }

    // Asks for a review token; reviewInfo is set once the request succeeds.
    public static void prepare() {
        // init() must have run first, or reviewManager is null here.
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            // On failure, reviewInfo keeps its earlier value, which may still be null.
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            }
        });
    }

    public static void prepare(Context context) {
        init(context);
        prepare();
    }
}
