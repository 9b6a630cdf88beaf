/*
 * An ArrayAdapter that draws each Device as a row showing its name and ip. It inflates the given
 * layout only when no recycled view is passed in.
 */
package garralia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class DeviceAdapter extends ArrayAdapter {
    Context context;
    int layoutResourceId;

    public DeviceAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
        this.context = context;
        this.layoutResourceId = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // The layout must contain device_name and device_ip TextViews, or the lookups below
            // return null and setText throws.
            view = View.inflate(getContext(), this.layoutResourceId, null);
        }

        // The cast means the adapter must hold only Device objects.
        Device item = (Device) getItem(position);

        TextView nameText = view.findViewById(R.id.device_name);
        TextView ipText = view.findViewById(R.id.device_ip);

        if (item != null) {
            nameText.setText(item.getName());
        }
        if (item != null) {
            ipText.setText(item.getIp());
        }
        return view;
    }
}
