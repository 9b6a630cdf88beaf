package w.a.l;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.GridView;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.WebOSTVService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;

import phone.Phone;
import ui.MediaBrowserAdapter;

@RunWith(RobolectricTestRunner.class)
public class LgMediaBrowserTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private WebOSTVService tv;
    private BrowseGallery gallery;

    @Before
    public void setUp() throws IOException {
        Phone.setUp(app);
        // External storage points at a fresh folder per test, so the listing holds only the files
        // made below.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        tv = LgTv.connected(app);
        // The song sits three folders deep. docs holds only text and empty holds nothing, so
        // neither folder is listed, and neither is notes.txt.
        file("music/albums/one/song.mp3", "ID3 song");
        file("clip.mp4", "mp4 clip");
        file("photo.jpg", "jpeg photo");
        file("notes.txt", "not media");
        file("docs/readme.txt", "no media below");
        new File(storage.getRoot(), "empty").mkdir();
        gallery = Robolectric.buildActivity(BrowseGallery.class).setup().get();
    }

    @After
    public void tearDown() {
        // currentMedia is static and outlives the test, so any playing media is stopped and
        // cleared.
        if (MediaBrowserAdapter.currentMedia != null) {
            MediaBrowserAdapter.currentMedia.stop();
            MediaBrowserAdapter.currentMedia = null;
        }
    }

    private void file(String path, String content) throws IOException {
        File file = new File(storage.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    // Taps the grid's tile for this name.
    private void tap(String name) {
        GridView grid = BrowseGallery.grid;
        // indexOf returns -1 for a name not shown, so tapping a missing tile fails.
        grid.getAdapter().getView(BrowseGallery.displayNames.indexOf(name), null, grid).performClick();
        LgTv.idle();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 comes back as its code alone, e.g. "404".
        if (connection.getResponseCode() != 200) {
            return connection.getResponseCode() + "";
        }
        try (InputStream in = connection.getInputStream()) {
            return connection.getContentType() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void foldersHoldingMediaAndMediaFilesAreListed() {
        // Compared as sets, because the top-level order is not checked.
        assertEquals(new HashSet<>(asList("music", "clip.mp4", "photo.jpg")), new HashSet<>(BrowseGallery.displayNames));
        tap("music");
        // Inside a folder, the list starts with "All Media" and "<<Back", then the entries below.
        assertEquals(asList("All Media", "<<Back", "albums"), BrowseGallery.displayNames);
        tap("albums");
        // Back from albums returns to the music listing.
        tap("<<Back");
        assertEquals(asList("All Media", "<<Back", "albums"), BrowseGallery.displayNames);
        tap("All Media");
        assertEquals(3, BrowseGallery.displayNames.size());
    }

    @Test
    public void aTappedFileIsServedAndPlayedOrShownOnTheTv() throws IOException {
        tap("music");
        tap("albums");
        tap("one");
        tap("song.mp3");
        MediaInfo song = tv.played.get(0);
        String songPath = new File(storage.getRoot(), "music/albums/one/song.mp3").getAbsolutePath();
        assertEquals("http://127.0.0.1:8088" + songPath, song.getUrl());
        assertEquals("audio/mpeg", song.getMimeType());
        assertEquals("song.mp3", song.getTitle());
        assertEquals("audio/mpeg ID3 song", fetch(song.getUrl()));

        tap("All Media");
        tap("photo.jpg");
        MediaInfo photo = tv.displayed.get(0);
        assertEquals("image/jpeg", photo.getMimeType());
        assertEquals("image/jpeg jpeg photo", fetch(photo.getUrl()));
        // The song is no longer served.
        assertEquals("404", fetch(song.getUrl()));

        tap("clip.mp4");
        assertEquals("video/mp4", tv.played.get(1).getMimeType());
        assertEquals("video/mp4 mp4 clip", fetch(tv.played.get(1).getUrl()));
    }
}
