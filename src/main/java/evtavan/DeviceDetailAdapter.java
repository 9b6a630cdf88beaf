/*
 * Renders each TvDevice as a list row, putting its name in one text view and its IP address in
 * another; rows come from the layout passed to the constructor, and a row the list hands back is
 * reused instead of inflated again.
 */
package evtavan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.obtara.R;

public class DeviceDetailAdapter extends ArrayAdapter {

    Context context;
    int layoutResId;

    public DeviceDetailAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null)
            convertView = View.inflate(getContext(), layoutResId, null);
        TvDevice item = (TvDevice) getItem(position);
        TextView listNameText = convertView.findViewById(R.id.device_list_view);
        TextView detailIpText = convertView.findViewById(R.id.device_details);

        // A null item leaves a reused row showing its earlier device's texts.
        if (item != null) {
            listNameText.setText(item.getName());
        }

        if (item != null) {
            detailIpText.setText(item.getIp());
        }
        notifyDataSetChanged();
        return convertView;

    }
}
