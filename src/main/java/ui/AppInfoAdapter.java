/*
 * Shows AppInfo items in a list, one row per item, inflated from the given layout. Each row shows
 * the item's name and id and marks the row whose id matches runningId. setRunningId only stores
 * the id, so rows already drawn keep their indicator until getView runs for them again. sortByName
 * reorders the adapter's own items by name.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.connectsdk.core.AppInfo;

import cysalin.tvremote.rca.R;

import java.io.PrintStream;
import java.util.Comparator;

public class AppInfoAdapter extends ArrayAdapter {
   Context context;
   int layoutResId;
   /**
    * Null means no row is marked as running.
    */
   String runningId;

   public AppInfoAdapter(Context context, int layoutResId) {
      super(context, layoutResId);
      this.context = context;
      this.layoutResId = layoutResId;
   }

   public void setRunningId(String runningId) {
      this.runningId = runningId;
   }

   public void sortByName() {
      this.sort(new Comparator<AppInfo>() {
         public int compareAppInfo(AppInfo first, AppInfo second) {
            // Uses case-sensitive String.compareTo on the names; a null name on either side throws
            // NullPointerException.
            return first.getName().compareTo(second.getName());
         }

         @Override
         public int compare(AppInfo first, AppInfo second) {
            return compareAppInfo(first, second);
         }
      });
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // A recycled row is reused as it is, and only a null convertView inflates a new one; every
      // field is overwritten below either way.
      if (convertView == null) {
         view = View.inflate(this.getContext(), this.layoutResId, null);
      }

      AppInfo item = (AppInfo)this.getItem(position);
      TextView nameView = view.findViewById(R.id.row_name);
      TextView idView = view.findViewById(R.id.row_id);
      ImageView runningIndicator = view.findViewById(R.id.row_running);
      nameView.setText(item.getName());
      idView.setText(item.getId());
      String currentRunningId = this.runningId;
      // runningId is checked for null before equals is called on it, and a null item id never
      // matches.
      if (currentRunningId != null && currentRunningId.equals(item.getId())) {
         // Writes both matched ids to standard output each time the running row is drawn.
         PrintStream out = System.out;
         StringBuilder message = new StringBuilder();
         message.append("runningAppId: ");
         message.append(this.runningId);
         message.append(", id: ");
         message.append(item.getId());
         out.println(message.toString());
         // VISIBLE shows the indicator and INVISIBLE hides it but keeps its space. Recycled rows make
         // setting it on both branches necessary.
         runningIndicator.setVisibility(View.VISIBLE);
      } else {
         runningIndicator.setVisibility(View.INVISIBLE);
      }

      return view;
   }
}
