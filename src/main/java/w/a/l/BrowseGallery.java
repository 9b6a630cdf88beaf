/*
 * Shows a grid of folders and media files under external storage. onCreate finds the grid and
 * label views, sets the storage root as currentDir, sets up the image loader and lists that root
 * through showFolder. showFolder rebuilds the displayNames and paths lists in step and hands them
 * to a new adapter. It keeps only subfolders that hold a media file somewhere below them, and
 * files with one of the listed image, audio or video extensions. The state lives in static fields,
 * so every instance of the activity shares it.
 */
package w.a.l;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import cysalin.tvremote.rca.R;
import ui.MediaBrowserAdapter;

public class BrowseGallery extends Activity {
	/**
	 * Kept index-aligned with paths: entry i is the label shown for the path at i.
	 */
	public static ArrayList<String> displayNames = null;
	public static ArrayList<String> items = null;
	public static ArrayList<String> paths = null;
	public static String currentDir = null;
	public static TextView locationLabel = null;
	public static GridView grid = null;
	public static ArrayList history = null;
	public static int folderIconResId = R.drawable.ic_folder;
	
	/**
	 * Searches depth-first and stops at the first media file found. An empty or unreadable folder
	 * yields false, so such folders are hidden from the grid.
	 */
	private boolean containsMedia(String path){
		File[] files = new File(path).listFiles();
		
		if(files == null || files.length == 0){
			return false;
		}
		else{
			for(File file:files){
				if(file.isFile() && isMediaFile(file.getPath())){
					return true;
				}
				else if(file.isDirectory() && containsMedia(file.getPath())){
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean isMediaFile(String fileName){
		// Lower-casing with the default locale makes the check case-insensitive, so "PHOTO.JPG"
		// matches ".jpg".
		String name = fileName.toLowerCase(Locale.getDefault());
		
		return name.endsWith(".mp3")||name.endsWith(".mp4")||name.endsWith(".mpeg")||name.endsWith(".flv")||name.endsWith(".swf")||
				name.endsWith(".m4a")||name.endsWith(".wmv")||name.endsWith(".mov")||name.endsWith(".amr")||name.endsWith(".avi")||
				name.endsWith(".wav")||name.endsWith(".jpg") || name.endsWith(".jpeg")||name.endsWith(".png")||name.endsWith(".tif")||
				name.endsWith(".bmp")||name.endsWith(".gif");
	}
	
	public void showFolder(String path){
		locationLabel.setText("Location: " + path);
		
		displayNames = new ArrayList<String>();
		paths = new ArrayList<String>();
		items = new ArrayList<String>();
		
		File dir = new File(path);
		
		File[] files = dir.listFiles();
		// Any folder other than the root gets two navigation entries first. For example, opening
		// "/sdcard/Music" with root "/sdcard" adds "All Media" pointing to "/sdcard" and "<<Back"
		// pointing to "/sdcard".
		if(!path.equals(currentDir)){
			displayNames.add("All Media");
			paths.add(currentDir);
			
			displayNames.add("<<Back");
			paths.add(dir.getParent());
		}
		
		// An unreadable folder lists no files
		if(files != null){
			for(File item: files){
				// Folders are listed only when containsMedia finds media below them. Plain files
				// must end in one of the same seventeen extensions that isMediaFile accepts.
				if(item.isDirectory() && containsMedia(item.getPath())){
					paths.add(item.getPath());
					displayNames.add(item.getName());
				}
				else if(item.isFile() && (
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".mp3")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".mp4")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".mpeg")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".flv")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".swf")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".m4a")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".wmv")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".mov")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".amr")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".avi")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".wav")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".jpg")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".jpeg")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".png")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".gif")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".tif")||
						item.getPath().toLowerCase(Locale.getDefault()).endsWith(".bmp")
						)){
					paths.add(item.getPath());
					displayNames.add(item.getName());
				}
			}
		}
		
		// A fresh adapter is made on every call because the lists above are replaced, not cleared.
		MediaBrowserAdapter adapter = new MediaBrowserAdapter(this, displayNames, paths, folderIconResId);
		grid.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_gallery);
		
		grid = findViewById(R.id.gridFiles);
		locationLabel = findViewById(R.id.labelLocal);
		locationLabel.setVisibility(View.INVISIBLE);
		history = new ArrayList();
		currentDir = Environment.getExternalStorageDirectory().toString();
		// The global image loader is set up before the first listing is built.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		
		showFolder(currentDir);
		
	}
	
}
