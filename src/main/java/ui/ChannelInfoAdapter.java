/*
 * Shows ChannelInfo items in a list with name, id and number text on each row, marking the row
 * that equals the selected channel. sortChannels orders the items by major number, then by minor
 * number. setSelectedChannel only stores the channel, so rows already drawn change only when they
 * are drawn again.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.connectsdk.core.ChannelInfo;

import cysalin.tvremote.rca.R;

import java.util.Comparator;

public class ChannelInfoAdapter extends ArrayAdapter {
   private int layoutResId;
   /**
    * Compared with each row's item through ChannelInfo.equals; null until it is set.
    */
   private ChannelInfo selectedChannel;

   public ChannelInfoAdapter(Context context, int layoutResId) {
      super(context, layoutResId);
      this.layoutResId = layoutResId;
   }

   public void setSelectedChannel(ChannelInfo selectedChannel) {
      this.selectedChannel = selectedChannel;
   }

   public void sortChannels() {
      this.sort(new Comparator<ChannelInfo>() {
         public int compareChannels(ChannelInfo first, ChannelInfo second) {
            int majorDifference = first.getMajorNumber() - second.getMajorNumber();
            // Example: 7-2 against 7-5 gives a major difference of 0, so the minor difference of
            // −3 puts 7-2 first; 4-9 against 7-1 gives −3 and puts 4-9 first.
            return majorDifference == 0 ? first.getMinorNumber() - second.getMinorNumber() : majorDifference;
         }

         @Override
         public int compare(ChannelInfo first, ChannelInfo second) {
            return compareChannels(first, second);
         }
      });
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // Inflates only when no recycled row is supplied; every field of a recycled row is
      // overwritten below.
      if (convertView == null) {
         view = View.inflate(this.getContext(), this.layoutResId, null);
      }

      ChannelInfo item = (ChannelInfo)this.getItem(position);
      TextView nameView = view.findViewById(R.id.row_name);
      TextView idView = view.findViewById(R.id.row_id);
      TextView numberView = view.findViewById(R.id.row_number);
      nameView.setText(item.getName());
      idView.setText(item.getId());
      numberView.setText(item.getNumber());
      // The current channel's row shows the indicator; INVISIBLE hides it but keeps its space.
      view.findViewById(R.id.row_running).setVisibility(item.equals(this.selectedChannel) ? View.VISIBLE : View.INVISIBLE);
      return view;
   }
}
