/*
 * A SimpleAdapter that binds each row normally, then colours its uv_cur text:
 * activity.freqTextColor when the row's CUR equals DEF, and activity.greenColor otherwise.
 */
package com.obmedor.CpuMaster;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class UvColorAdapter extends SimpleAdapter {
    final AdvancedCGPUActivity activity;

    public UvColorAdapter(AdvancedCGPUActivity activity, Context context, List data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        try {
            TextView uvCur = (TextView) view.findViewById(R.id.uv_cur);
            // The row is looked up through activity.adapter rather than this adapter, so the
            // colour follows that adapter's data at the same position.
            Map<String, Object> uvData = (Map<String, Object>) activity.adapter.getItem(position);
            // Example: DEF 266 and CUR 266 give freqTextColor. After a pick stores CUR 250, the
            // row turns greenColor. A missing CUR throws, and the colour is left as it was.
            if (uvData.get("CUR").equals(uvData.get("DEF"))) {
                uvCur.setTextColor(activity.freqTextColor);
            } else {
                uvCur.setTextColor(activity.greenColor);
            }
        } catch (Exception ex) {
        }
        // The bound view is returned even when colouring failed.
        return view;
    }
}
