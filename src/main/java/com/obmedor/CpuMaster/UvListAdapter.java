/*
 * List adapter for undervolt rows. It colours each row's current-value text with the green colour
 * when the row's UV step is positive, and with the normal frequency colour otherwise.
 */
package com.obmedor.CpuMaster;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class UvListAdapter extends SimpleAdapter {
	final AdvancedUVActivity activity;
	
	public UvListAdapter(AdvancedUVActivity advancedMicroActivity,
			Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		activity = advancedMicroActivity;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {  
		
        View view = super.getView(position, convertView, parent);
        try {
        	TextView curValueText = (TextView)view.findViewById(R.id.uv_cur);
        	
            // The row data is read through the activity's adapter, so the colour matches the row
            // only when that adapter is this one. On any failure the view is returned without
            // being recoloured.
            Map<String,Object> data = (Map<String,Object>)activity.adapter.getItem(position);
            int curValue = Integer.valueOf(data.get("UV").toString());
            
    		if(curValue > 0){
    			curValueText.setTextColor(activity.advGreenColor);
    		}
    		else
    			curValueText.setTextColor(activity.freqTextColor);  
        } catch (Exception e) {
        	
        }
        return view;  
    }
}
