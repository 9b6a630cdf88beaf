/*
 * Shows the title of each ListItem in a row inflated from the constructor's layout, reusing a row
 * the list passes back.
 */
package evtavan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.obtara.R;

public class DeviceListAdapter extends ArrayAdapter {

    Context context;
    int layoutResId;

    public DeviceListAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null)
            convertView = View.inflate(getContext(), layoutResId, null);
        // Every item must be a non-null ListItem; the cast and the title read have no guard.
        ListItem listItems = (ListItem) getItem(position);
        TextView listItemText = (TextView)convertView.findViewById(R.id.item_view);
        listItemText.setText(listItems.getTitle());
        return convertView;

    }
}
