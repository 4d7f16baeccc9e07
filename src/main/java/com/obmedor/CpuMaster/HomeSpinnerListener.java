/*
 * Listens for selection changes on a spinner. A selection reads the chosen item's text into a
 * local value, and clearing the selection does nothing.
 */
package com.obmedor.CpuMaster;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class HomeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final HomeActivity activity;
    
    HomeSpinnerListener(HomeActivity homeactivity){
        activity = homeactivity;
        
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Spinner spinner = (Spinner)parent;
        final String curgovernor = spinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
