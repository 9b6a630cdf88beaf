/*
 * Tests the apps and channels list screens against a TV that LgTv connects before each test. The
 * test sets the TV's apps, channels, running app, current channel and capabilities directly on the
 * WebOSTVService. The screens query the TV, sort the results, mark the running app or current
 * channel, and launch or set what is tapped. LgTv.idle runs the main looper after each step so
 * responses reach the lists. The static SplashActivity.adsRemoved flag decides whether a native ad
 * is shown.
 */
package w.a.l;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.ChannelInfo;
import com.connectsdk.service.WebOSTVService;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cysalin.tvremote.rca.R;
import cysalin.tvremote.rca.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class LgListsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebOSTVService tv;

    @Before
    public void setUp() {
        // adsRemoved is static and one test sets it true, so it is reset before every test.
        SplashActivity.adsRemoved = false;
        // Connecting builds the RCA_WebOS_TV screen once, so list screens built later find the TV
        // already connected.
        tv = LgTv.connected(app);
    }

    // The row the list shows at this position.
    private static View row(ListView list, int position) {
        // Passes no recycled view, so the row is built fresh from the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.row_name)).getText().toString());
        }
        return names;
    }

    /**
     * A row counts as marked when its row_running view is visible. The apps and channels rows
     * share this id.
     */
    private static boolean marked(ListView list, int position) {
        return row(list, position).findViewById(R.id.row_running).getVisibility() == View.VISIBLE;
    }

    @Test
    public void appsAreListedByNameTheRunningOneMarkedAndATappedOneLaunched() {
        AppInfo youtube = LgTv.app("youtube.leanback.v4", "YouTube");
        AppInfo browser = LgTv.app("com.webos.app.browser", "Web Browser");
        AppInfo netflix = LgTv.app("netflix", "Netflix");
        tv.apps.addAll(asList(youtube, browser, netflix));
        tv.setRunningApp(netflix);
        ActivityController<AppsList> controller = Robolectric.buildActivity(AppsList.class).setup();
        AppsList apps = controller.get();
        LgTv.idle();
        // The list is in name order, not insertion order, and the running app, which sorts to
        // index 0, is marked.
        assertEquals(asList("Netflix", "Web Browser", "YouTube"), names(apps.list));
        assertTrue(marked(apps.list, 0));

        // Tapping position 2 moves both the mark and the selection to that row after idling.
        shadowOf(apps.list).performItemClick(2);
        LgTv.idle();
        assertTrue(marked(apps.list, 2) && !marked(apps.list, 0));
        assertEquals(2, apps.list.getSelectedItemPosition());
        shadowOf(apps.list).performItemClick(1);
        LgTv.idle();
        // launched holds both tapped apps in tap order.
        assertEquals(asList(youtube, browser), tv.launched);
        // The YouTube session was closed before the browser was launched.
        assertEquals(1, tv.closed.size());
        assertEquals("youtube.leanback.v4", tv.closed.get(0).getAppId());
        assertTrue(marked(apps.list, 1) && !marked(apps.list, 2));
        assertEquals(1, apps.list.getSelectedItemPosition());

        // Pausing empties the list and resuming queries again, so an app added while paused
        // appears in its sorted place.
        controller.pause();
        assertEquals(0, apps.list.getCount());
        tv.apps.add(LgTv.app("amazon", "Prime Video"));
        controller.resume();
        LgTv.idle();
        assertEquals(asList("Netflix", "Prime Video", "Web Browser", "YouTube"), names(apps.list));
    }

    @Test
    public void channelsAreListedByMajorThenMinorNumberAndATappedOneIsSet() {
        ChannelInfo news = LgTv.channel(7, 1, "News");
        // Sport and Movies share major 5, so the minor number decides and 2 sorts before 10. A
        // text sort would put "5-10" before "5-2".
        ChannelInfo sport = LgTv.channel(5, 10, "Sport");
        ChannelInfo movies = LgTv.channel(5, 2, "Movies");
        tv.channels.addAll(asList(news, sport, movies));
        tv.setCurrentChannel(movies);
        ChannelList channels = Robolectric.buildActivity(ChannelList.class).setup().get();
        LgTv.idle();
        ListView list = channels.channelListView;
        assertEquals(asList("Movies", "Sport", "News"), names(list));
        // row_number shows the number string that LgTv.channel builds as major-minor.
        assertEquals("5-10", ((TextView) row(list, 1).findViewById(R.id.row_number)).getText().toString());
        assertTrue(marked(list, 0) && !marked(list, 1));

        // The channel is changed on the TV itself.
        tv.setCurrentChannel(sport);
        // The mark and selection follow the TV's own change after idling, with no tap.
        LgTv.idle();
        assertTrue(marked(list, 1) && !marked(list, 0));
        assertEquals(1, list.getSelectedItemPosition());

        shadowOf(list).performItemClick(2);
        LgTv.idle();
        assertEquals(news, tv.getCurrentChannel());
        assertTrue(marked(list, 2) && !marked(list, 1));
        assertEquals(2, list.getSelectedItemPosition());
    }

    // Each capability gates only its own request.
    @Test
    public void whatTheTvCannotDoIsNotAsked() {
        // Without the running-app subscription the app is still listed but unmarked. Without the
        // channel list the list stays empty although the TV has a channel.
        tv.capabilities.remove("Launcher.RunningApp.Subscribe");
        tv.capabilities.remove("TVControl.Channel.List");
        AppInfo netflix = LgTv.app("netflix", "Netflix");
        tv.apps.add(netflix);
        tv.setRunningApp(netflix);
        tv.channels.add(LgTv.channel(5, 2, "Movies"));
        AppsList apps = Robolectric.buildActivity(AppsList.class).setup().get();
        ChannelList channels = Robolectric.buildActivity(ChannelList.class).setup().get();
        LgTv.idle();
        assertEquals(asList("Netflix"), names(apps.list));
        assertFalse(marked(apps.list, 0));
        assertEquals(0, channels.channelListView.getCount());
    }

    @Test
    public void nativeAdsShowUnlessAdsAreRemoved() {
        // Both screens are built with ads on, and each fills fl_adplaceholder with one
        // NativeAdView.
        Activity apps = Robolectric.buildActivity(AppsList.class).setup().get();
        Activity channels = Robolectric.buildActivity(ChannelList.class).setup().get();
        LgTv.idle();
        for (Activity screen : asList(apps, channels)) {
            FrameLayout placeholder = screen.findViewById(R.id.fl_adplaceholder);
            assertEquals(1, placeholder.getChildCount());
            NativeAdView ad = (NativeAdView) placeholder.getChildAt(0);
            assertEquals("Ad", ((TextView) ad.getHeadlineView()).getText().toString());
        }

        SplashActivity.adsRemoved = true;
        apps = Robolectric.buildActivity(AppsList.class).setup().get();
        channels = Robolectric.buildActivity(ChannelList.class).setup().get();
        LgTv.idle();
        // With ads removed the screens hide different containers: adView on the apps screen and
        // ll_adplaceholder on the channels screen. Neither adds an ad view.
        assertEquals(View.GONE, apps.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, channels.findViewById(R.id.ll_adplaceholder).getVisibility());
        assertEquals(0, ((FrameLayout) apps.findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertEquals(0, ((FrameLayout) channels.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }
}
