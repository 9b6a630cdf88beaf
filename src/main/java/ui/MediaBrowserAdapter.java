/*
 * Lists the files and folders of a local gallery and sends a tapped file to the media player
 * returned by RCA_WebOS_TV.getMediaPlayer(). Each row shows a name and an icon chosen by the
 * file's suffix. Tapping a folder asks the BrowseGallery to show it. Tapping a file stops the
 * server of the previously served file, starts a LocalMediaServer for the new one, and asks the
 * player to play or display it from an http URL built on the device's Wi-Fi address. Launch
 * callbacks store the session and controls and set the launched flags, and stopPlayback clears
 * them. currentMedia and the inflater are static, so all instances share them.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.PlaylistControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.roku.remote.RCA_WebOS_TV;

import cysalin.tvremote.rca.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import mediaserver.LocalMediaServer;
import mediaserver.MediaSession;
import model.LaunchResult;
import w.a.l.BrowseGallery;

public class MediaBrowserAdapter extends BaseAdapter {
   /**
    * Static and reassigned by every constructor, so all instances use the inflater from the most
    * recently created adapter's context.
    */
   private static LayoutInflater inflater = null;
   /**
    * The server for the file being served now, shared by all instances; the click handler stops it
    * before another file is served.
    */
   public static LocalMediaServer currentMedia;
   /**
    * Set to the audio drawable when an .mp3 row is drawn.
    */
   int audioIconRes;
   private Context context;
   /**
    * imageLaunched and mediaLaunched are set to true by the launch callbacks and cleared together
    * by stopPlayback.
    */
   boolean imageLaunched;
   public LaunchResult launchResult;
   boolean mediaLaunched;
   private MediaControl mediaControl;
   /**
    * names and paths are parallel lists indexed by row position; getCount uses names, so paths
    * must be at least as long.
    */
   ArrayList names;
   ArrayList paths;
   private PlaylistControl playlistControl;
   int folderIconRes;
   public LaunchSession session;
   /**
    * cancelTimer cancels and clears this timer when it is set, and does nothing while it is null.
    */
   private Timer timer;

   /**
    * The gallery serves as the context for system services, dialogs and folder navigation, which
    * is why the click handler can cast the context back to BrowseGallery.
    */
   public MediaBrowserAdapter(BrowseGallery gallery, ArrayList names, ArrayList paths, int folderIconRes) {
      this.imageLaunched = false;
      this.mediaLaunched = false;
      this.mediaControl = null;
      this.playlistControl = null;
      this.names = names;
      this.paths = paths;
      this.context = gallery;
      this.folderIconRes = folderIconRes;
      // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
      inflater = (LayoutInflater)gallery.getSystemService("layout_inflater");
   }

   /**
    * Serves the file through a new LocalMediaServer and asks the player to play it. playVideo
    * repeats these steps with different log lines and a different label; showImage calls
    * displayImage instead and keeps only the session.
    */
   private void playAudio(File file, String mimeType) {
      String title = file.getName();
      String url = file.getAbsolutePath();
      LocalMediaServer server = new LocalMediaServer(mimeType, url);
      // Stored before start so that the next click can stop it; if start throws, the server stays
      // stored and the method returns without launching anything.
      currentMedia = server;

      try {
         server.start();
      } catch (IOException e) {
         e.printStackTrace();
         return;
      }

      url = "http://" + this.localIpAddress() + ":8088" + file.getAbsolutePath();
      Log.d("urlmedia", url);
      Log.d("urlmedia", mimeType);
      MediaInfo mediaInfo = (new MediaInfo.Builder(url, mimeType)).setTitle(title).build();
      RCA_WebOS_TV.getMediaPlayer().playMedia(mediaInfo, true, new MediaPlayer.LaunchListener() {
         @Override
         public void onError(ServiceCommandError error) {
            // On failure, stopPlayback clears state only if a session from an earlier launch
            // exists; the local server keeps running.
            Log.d("LG", "Error playing audio", error);
            MediaBrowserAdapter.this.stopPlayback();
         }

         @Override
         public void onSuccess(MediaPlayer.MediaLaunchObject launchObject) {
            Log.d("LG", "Started playing audio");
            // Keeps the launch session and controls, and records a LaunchResult built from true,
            // 200 and a label naming the media type.
            MediaBrowserAdapter.this.session = launchObject.launchSession;
            MediaBrowserAdapter.this.launchResult = new LaunchResult(true, 200, "AudioLaunched");
            MediaBrowserAdapter.this.mediaControl = launchObject.mediaControl;
            MediaBrowserAdapter.this.playlistControl = launchObject.playlistControl;
            // Clears any pending timer before marking the media as launched.
            MediaBrowserAdapter.this.cancelTimer();
            MediaBrowserAdapter.this.mediaLaunched = true;
         }
      });
   }

   private void playVideo(File file, String mimeType) {
      String title = file.getName();
      String url = file.getAbsolutePath();
      LocalMediaServer server = new LocalMediaServer(mimeType, url);
      currentMedia = server;

      try {
         server.start();
      } catch (IOException e) {
         e.printStackTrace();
         return;
      }

      url = "http://" + this.localIpAddress() + ":8088" + file.getAbsolutePath();
      Log.d("Httpd", file.getAbsolutePath());
      MediaInfo mediaInfo = (new MediaInfo.Builder(url, mimeType)).setTitle(title).build();
      RCA_WebOS_TV.getMediaPlayer().playMedia(mediaInfo, true, new MediaPlayer.LaunchListener() {
         @Override
         public void onError(ServiceCommandError error) {
            Log.e("Error", "Error playing video", error);
            MediaBrowserAdapter.this.stopPlayback();
         }

         @Override
         public void onSuccess(MediaPlayer.MediaLaunchObject launchObject) {
            MediaBrowserAdapter.this.session = launchObject.launchSession;
            MediaBrowserAdapter.this.launchResult = new LaunchResult(true, 200, "VideoLaunched");
            MediaBrowserAdapter.this.mediaControl = launchObject.mediaControl;
            MediaBrowserAdapter.this.playlistControl = launchObject.playlistControl;
            MediaBrowserAdapter.this.cancelTimer();
            MediaBrowserAdapter.this.mediaLaunched = true;
         }
      });
   }

   /**
    * Uses the same serving steps as playAudio, but asks the player to display an image and keeps
    * only the session.
    */
   private void showImage(File file, String mimeType) {
      String title = file.getName();
      String url = file.getAbsolutePath();
      LocalMediaServer server = new LocalMediaServer(mimeType, url);
      currentMedia = server;

      try {
         server.start();
      } catch (IOException e) {
         e.printStackTrace();
         return;
      }

      url = "http://" + this.localIpAddress() + ":8088" + file.getAbsolutePath();
      MediaInfo mediaInfo = (new MediaInfo.Builder(url, mimeType)).setTitle(title).build();
      RCA_WebOS_TV.getMediaPlayer().displayImage(mediaInfo, new MediaPlayer.LaunchListener() {
         @Override
         public void onError(ServiceCommandError error) {
            Log.e("Error", "Error displaying Image", error);
            MediaBrowserAdapter.this.stopPlayback();
         }

         @Override
         public void onSuccess(MediaPlayer.MediaLaunchObject launchObject) {
            MediaBrowserAdapter.this.session = launchObject.launchSession;
            MediaBrowserAdapter.this.launchResult = new LaunchResult(true, 200, "ImageLaunched");
            MediaBrowserAdapter.this.cancelTimer();
            // Images set imageLaunched, never mediaLaunched, and leave mediaControl and
            // playlistControl as they were.
            MediaBrowserAdapter.this.imageLaunched = true;
         }
      });
   }

   /**
    * Does nothing unless a session exists; it resets the launch state but does not stop the local
    * server.
    */
   private void stopPlayback() {
      if (this.session != null) {
         this.session = null;
         this.cancelTimer();
         this.imageLaunched = false;
         this.mediaLaunched = false;
      }

   }

   /**
    * Reads the field into a local so that the same Timer is checked and cancelled; the field is
    * then cleared, so a second call does nothing.
    */
   private void cancelTimer() {
      Timer currentTimer = this.timer;
      if (currentTimer == null) {
         return;
      }

      currentTimer.cancel();
      this.timer = null;
   }

   @Override
   public int getCount() {
      return this.names.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns the position itself rather than a file, so an item is identified by its row index.
      return position;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(final int position, View convertView, final ViewGroup parent) {
      // A new holder and a new row are created on every call; convertView is never reused, and the
      // holder is not attached to the view.
      final ViewHolder holder = new ViewHolder();
      File file = new File((String)this.paths.get(position));
      View itemView = inflater.inflate(R.layout.media_browser_item, null);
      holder.title = itemView.findViewById(R.id.media_title);
      // End ellipsis, no horizontal scrolling and a single line keep a long name to one truncated
      // line.
      holder.title.setEllipsize(TextUtils.TruncateAt.END);
      holder.title.setHorizontallyScrolling(false);
      holder.title.setSingleLine();
      holder.icon = itemView.findViewById(R.id.media_icon);
      holder.title.setText((CharSequence)this.names.get(position));
      // Name suffix checks are case-sensitive: folders get the folder icon, .mp4 a thumbnail, .mp3
      // a fixed icon, and anything else is loaded as an image with its title removed (GONE).
      if (file.isDirectory()) {
         holder.icon.setImageResource(this.folderIconRes);
      } else if (file.getName().endsWith(".mp4")) {
         ImageLoader.getInstance().displayImage("file:///" + this.paths.get(position), holder.icon);
      } else if (file.getName().endsWith(".mp3")) {
         this.audioIconRes = R.drawable.ic_audio;
         holder.icon.setImageResource(R.drawable.ic_audio);
      } else {
         ImageLoader.getInstance().displayImage("file:///" + this.paths.get(position), holder.icon);
         holder.title.setVisibility(View.GONE);
      }

      // holder and position are final, so the listener uses this row's icon and this row's path.
      itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clickedView) {
            // "vibrator" is Context.VIBRATOR_SERVICE; a null result skips the 10 ms pulse.
            Vibrator vibrator = (Vibrator)MediaBrowserAdapter.this.context.getSystemService("vibrator");
            // The black background is set on each tap and is not reset here.
            holder.icon.setBackgroundColor(Color.BLACK);
            if (vibrator != null) {
               vibrator.vibrate(10L);
            }

            File clickedFile = new File((String)MediaBrowserAdapter.this.paths.get(position));
            if (clickedFile.isDirectory()) {
               // An unreadable folder shows an alert whose OK handler is empty; the dialog still
               // closes when OK is pressed.
               if (clickedFile.canRead()) {
                  ((BrowseGallery)MediaBrowserAdapter.this.context).showFolder((String)MediaBrowserAdapter.this.paths.get(position));
               } else {
                  (new AlertDialog.Builder(MediaBrowserAdapter.this.context)).setIcon(R.mipmap.ic_launcher).setTitle("[" + clickedFile.getName() + "] folder can't be read!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                     }
                  }).show();
               }
            } else if (clickedFile.isFile()) {
               // Stop the server of the previously played file before serving a new one.
               MediaSession previousMedia = MediaBrowserAdapter.currentMedia;
               if (previousMedia != null) {
                  previousMedia.stop();
                  MediaBrowserAdapter.currentMedia = null;
               }

               // The suffix tests are separate ifs, but no listed suffix ends another, so at most
               // one launch runs; a file with no listed suffix, including upper-case suffixes,
               // only has the previous server stopped.
               if (clickedFile.getAbsolutePath().endsWith(".mp3")) {
                  MediaBrowserAdapter.this.playAudio(clickedFile, "audio/mpeg");
               }

               if (clickedFile.getAbsolutePath().endsWith(".m4a")) {
                  MediaBrowserAdapter.this.playAudio(clickedFile, "audio/mp4");
               }

               if (clickedFile.getAbsolutePath().endsWith(".mp4")) {
                  MediaBrowserAdapter.this.playVideo(clickedFile, "video/mp4");
               }

               if (clickedFile.getAbsolutePath().endsWith(".ogv")) {
                  MediaBrowserAdapter.this.playVideo(clickedFile, "video/ogg");
               }

               if (clickedFile.getAbsolutePath().endsWith(".flv")) {
                  MediaBrowserAdapter.this.playVideo(clickedFile, "video/x-flv");
               }

               if (clickedFile.getAbsolutePath().endsWith(".mov")) {
                  MediaBrowserAdapter.this.playVideo(clickedFile, "video/quicktime");
               }

               // Both .jpeg and .jpg map to image/jpeg.
               if (clickedFile.getAbsolutePath().endsWith(".jpeg") || clickedFile.getAbsolutePath().endsWith(".jpg")) {
                  MediaBrowserAdapter.this.showImage(clickedFile, "image/jpeg");
               }

               if (clickedFile.getAbsolutePath().endsWith(".png")) {
                  MediaBrowserAdapter.this.showImage(clickedFile, "image/png");
               }

               if (clickedFile.getAbsolutePath().endsWith(".gif")) {
                  MediaBrowserAdapter.this.showImage(clickedFile, "image/gif");
               }
            }

         }
      });
      return itemView;
   }

   // The Wi-Fi address is a little-endian int; format it as dotted decimal.
   public String localIpAddress() {
      int ipAddress = ((WifiManager)this.context.getSystemService("wifi")).getConnectionInfo().getIpAddress();
      // The low byte comes first, so 0x0C00A8C0 formats as 192.168.0.12.
      return String.format("%d.%d.%d.%d", ipAddress & 255, ipAddress >> 8 & 255, ipAddress >> 16 & 255, ipAddress >> 24 & 255);
   }

   /**
    * Holds one row's views; here it is used only by that row's click listener.
    */
   public class ViewHolder {
      TextView title;
      ImageView icon;
   }
}
