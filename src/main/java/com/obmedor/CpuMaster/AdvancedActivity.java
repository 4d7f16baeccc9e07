/*
 * Lets the user view and edit the tunables of the active CPU frequency governor, pick an I/O
 * scheduler, and open the GPU and perflock screens. onResume reads the governor name, its values
 * and the scheduler list through JNILIB and CpuTuner, shows only the rows that governor uses, and
 * fills them in. onItemSelected sets schedulerChanged, and updateApplyColor highlights the apply
 * button while any of the nine *Changed flags is set. Apply records the spinner choice in
 * selectedScheduler, disables the button and starts ApplyGovernorThread with this activity.
 * applySettings copies the values that are now in effect, read back from JNILIB, into
 * SettingsManager.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class AdvancedActivity extends Activity implements OnClickListener, OnItemSelectedListener
{
        /**
         * Sampling rate bounds reported for the active governor; in this class they only feed the
         * label text built in onResume.
         */
        int maxSamplingRate;
        int minSamplingRate;
            /**
             * Values last read from the governor in onResume. Only the active governor's fields
             * are refreshed, so the others keep values from an earlier resume or their default 0.
             */
            int samplingRate;
            int upThreshold;
            int downThreshold;
            int ignoreNiceLoad;
            int powersaveBias;
            int freqStep;
            int minSampleTime;
            int goMaxspeedLoad;
        /**
         * Active scheduler with its brackets stripped; it stays empty until onResume finds a
         * bracketed entry, and after that it keeps the last one found.
         */
        String currentScheduler = "";
        /**
         * Trimmed name from JNILIB.getCurGove(). It is null until the first onResume, so
         * applySettings needs onResume to have run, since it calls compareTo on this field.
         */
        String currentGovernor;
        /**
         * Trimmed spinner text captured on the apply click, just before ApplyGovernorThread
         * starts.
         */
        String  selectedScheduler = "";
        
        /**
         * One flag per editable value. Any true flag makes updateApplyColor use the highlight
         * color.
         */
        boolean samplingRateChanged = false;    
        boolean upThresholdChanged = false;
        boolean downThresholdChanged = false;
        boolean ignoreNiceLoadChanged = false;
        boolean powersaveBiasChanged = false;
        boolean freqStepChanged = false;
        boolean minSampleRateChanged = false;
        boolean goMaxspeedLoadChanged = false;
        boolean schedulerChanged = false;
        
        EditText samplingRateEdit;
        EditText upThresholdEdit;
        EditText downThresholdEdit;
        EditText ignoreNiceLoadEdit;
        EditText powersaveBiasEdit;
        EditText freqStepEdit;
        EditText minSampleRateEdit;
        EditText goMaxspeedLoadEdit;
        
        Button applyButton;
        private Button gpuButton;
        private Button dperflockButton;
        private CheckBox bootCheckBox;
        private TextView samplingRateLabel;
        
        private LinearLayout samplingRateLayout;
        private LinearLayout upThresholdLayout;
        private LinearLayout downThresholdLayout;
        private LinearLayout ignoreNiceLoadLayout;
        private LinearLayout powersaveBiasLayout;
        private LinearLayout freqStepLayout;
        private LinearLayout minSampleRateLayout;
        private LinearLayout goMaxspeedLayout;
        private RelativeLayout bootLayout;
        
        /**
         * Handler built around this activity; how it handles messages is defined in
         * AdvancedActivityHandler.
         */
        Handler handler = new AdvancedActivityHandler(this);
        /**
         * Raw scheduler strings from CpuTuner; the active one is wrapped in brackets.
         */
        private List schedulers;
        private Spinner schedulerSpinner;

        /**
         * ORs all nine flags, so clearing one flag keeps the highlight while another flag is still
         * set. Code that clears a flag should call this rather than setting the color itself.
         */
        final void updateApplyColor()
        {
                if (schedulerChanged
                                ||samplingRateChanged
                                ||upThresholdChanged
                                ||downThresholdChanged
                                ||ignoreNiceLoadChanged
                                ||powersaveBiasChanged
                                ||freqStepChanged
                                ||minSampleRateChanged
                                ||goMaxspeedLoadChanged)
                {
                        applyButton.setTextColor(-12525233);
                }else
                {
                        applyButton.setTextColor(Color.WHITE);
                }
        }
        
        /**
         * Each edit box gets its own watcher class holding this activity. This must run after
         * onCreate has bound the EditText fields.
         */
        private void bindTextWatchers()
        {
                samplingRateEdit.addTextChangedListener(new AdvancedTextWatcher(this));
                upThresholdEdit.addTextChangedListener(new UpThresholdWatcher(this));
                downThresholdEdit.addTextChangedListener(new DownThresholdWatcher(this));
                ignoreNiceLoadEdit.addTextChangedListener(new IgnoreNiceLoadWatcher(this));
                powersaveBiasEdit.addTextChangedListener(new PowersaveBiasWatcher(this));
                freqStepEdit.addTextChangedListener(new FreqStepWatcher(this));
                minSampleRateEdit.addTextChangedListener(new MinSampleRateWatcher(this));
                goMaxspeedLoadEdit.addTextChangedListener(new GoMaxspeedLoadWatcher(this));
        }

        /**
         * Copies only the values the current governor exposes into SettingsManager; fields that
         * belong to other governors keep their previous SettingsManager values. An unknown
         * governor updates only ioScheduler.
         */
        void applySettings()
        {
                if (currentGovernor.compareTo("ondemand") == 0)
                {
                        SettingsManager.samplingRate = JNILIB.getOndemandSamplingRate();
                        SettingsManager.upThreshold = JNILIB.getOndemandUpThreshold();
                        SettingsManager.ignoreNiceLoad = JNILIB.getOndemandIgnoreNiceLoad();
                        SettingsManager.powersaveBias = JNILIB.getOndemandPowersaveBias();
                }
                else if (currentGovernor.compareTo("conservative") == 0)
                {
                        SettingsManager.samplingRate = JNILIB.getConservativeSamplingRate();
                        SettingsManager.upThreshold = JNILIB.getConservativeUpThreshold();
                        SettingsManager.downThreshold = JNILIB.getConservativeDownThreshold();
                        SettingsManager.ignoreNiceLoad = JNILIB.getConservativeIgnoreNiceLoad();
                        SettingsManager.freqStep = JNILIB.getConservativeFreqStep();
                }
                else if (currentGovernor.compareTo("interactive") == 0)
                {
                        SettingsManager.minSampleRate = JNILIB.getInteractiveMinSampleTime();
                        SettingsManager.goMaxspeedLoad = JNILIB.getInteractiveGoMaxspeedLoad();
                }
                // currentScheduler is the scheduler that was active when the screen loaded, not
                // the spinner choice. That choice is held in selectedScheduler.
                SettingsManager.ioScheduler = currentScheduler;
                
        }

        @Override
        public void onClick(View v)
        {
                // All branches share one try block, so an exception such as a null spinner
                // selection ends the click with no effect after that point.
                try 
                {
                int vID = v.getId();
                if (vID == R.id.btnAdvApply)
                {
                        selectedScheduler = schedulerSpinner.getSelectedItem().toString().trim();
                        // Disabling the button keeps a second tap from starting another apply
                        // thread while the first one runs.
                        applyButton.setEnabled(false);
                        (new ApplyGovernorThread(this)).start();
                }
                else if (vID == R.id.btn_dperflock)
                {
                                startActivity(new Intent(this, PerflockDisablerActivity.class));
                }
                else if (vID == R.id.btn_gpu)
                {        
                        // A table with more than one entry opens the table-based GPU screen. A
                        // null, empty or single-entry result opens the three-level GPU screen.
                        List _list = CpuTuner.getGpuTableEntries();
                        if (_list != null && _list.size() > 1)
                                startActivity(new Intent(this, AdvancedCGPUActivity.class));
                        else
                        startActivity(new Intent(this, AdvancedGPUActivity.class));
                } else if (vID == R.id.cbAdvBoot)
                {
                        // The checkbox state is stored and saved right away through saveBootFlags,
                        // independent of the apply button.
                        SettingsManager.advBoot = bootCheckBox.isChecked();
                        SettingsManager.saveBootFlags(getApplicationContext());
                }
                } catch (Exception e) {
                }
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                // Only view lookup and listener wiring happen here; onResume loads the values, so
                // they are reread each time the screen comes back.
                try
                {
                setContentView(R.layout.advanced);
                schedulerSpinner = (Spinner) findViewById(R.id.spinner_io);
                samplingRateLabel = (TextView) findViewById(R.id.tSamplingRate);
                samplingRateLayout = (LinearLayout) findViewById(R.id.lSamplingRate);
                upThresholdLayout = (LinearLayout) findViewById(R.id.lUpThreshold);
                downThresholdLayout = (LinearLayout) findViewById(R.id.lDownThreshold);
                ignoreNiceLoadLayout = (LinearLayout) findViewById(R.id.lIgnoreNiceLoad);
                powersaveBiasLayout = (LinearLayout) findViewById(R.id.lPowersaveBias);
                freqStepLayout = (LinearLayout) findViewById(R.id.lFreqStep);
                minSampleRateLayout = (LinearLayout) findViewById(R.id.lMinSampleRate);
                goMaxspeedLayout = (LinearLayout) findViewById(R.id.lGoMaxspeedLoad);
                bootLayout = (RelativeLayout) findViewById(R.id.lAdvBoot);
                
                samplingRateEdit = (EditText) findViewById(R.id.eSamplingRate);
                upThresholdEdit = (EditText) findViewById(R.id.eUpThreshold);
                downThresholdEdit = (EditText) findViewById(R.id.eDownThreshold);
                ignoreNiceLoadEdit = (EditText) findViewById(R.id.eIgnoreNiceLoad);
                powersaveBiasEdit = (EditText) findViewById(R.id.ePowersaveBias);
                freqStepEdit = (EditText) findViewById(R.id.eFreqStep);
                minSampleRateEdit = (EditText) findViewById(R.id.eMinSampleRate);
                goMaxspeedLoadEdit = (EditText) findViewById(R.id.eGoMaxspeedLoad);
                
                gpuButton = (Button) findViewById(R.id.btn_gpu);
                applyButton = (Button) findViewById(R.id.btnAdvApply);
                dperflockButton = (Button) findViewById(R.id.btn_dperflock);
                bootCheckBox = (CheckBox) findViewById(R.id.cbAdvBoot);
                
                bootCheckBox.setChecked(SettingsManager.advBoot);
                gpuButton.setOnClickListener(this);
                bootCheckBox.setOnClickListener(this);
                applyButton.setOnClickListener(this);
                dperflockButton.setOnClickListener(this);
                schedulerSpinner.setOnItemSelectedListener(this);
                // The watchers are attached before onResume fills the boxes, so each setText there
                // also fires them.
                bindTextWatchers();
                } catch (Exception e) {}
        }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
            try {
              // A mismatch sets the highlight directly. A match clears schedulerChanged and lets
              // updateApplyColor decide from the other flags.
              if (!currentScheduler.equals(schedulerSpinner.getSelectedItem().toString().trim())){
                schedulerChanged = true;
                applyButton.setTextColor(-12525233);
              }
              else{
                schedulerChanged = false;
                updateApplyColor();
              }
            } catch (Exception e) {}
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public void onResume() {
    super.onResume();
    try
    {
    // Resets the layout on every resume: the boot row is shown and the governor-specific rows are
    // hidden, so rows from a previously active governor do not linger.
    bootLayout.setVisibility(View.VISIBLE);
    powersaveBiasLayout.setVisibility(View.GONE);
    downThresholdLayout.setVisibility(View.GONE);
    freqStepLayout.setVisibility(View.GONE);
    minSampleRateLayout.setVisibility(View.GONE);
    goMaxspeedLayout.setVisibility(View.GONE);
    currentGovernor = JNILIB.getCurGove();
    currentGovernor = currentGovernor.trim();
        schedulers = CpuTuner.getIoSchedulers();
        // With fewer than two schedulers there is nothing to switch to, so the spinner still shows
        // the list but is disabled.
        if (schedulers.size() < 2) {
        schedulerSpinner.setEnabled(false);
        }
        else{
        schedulerSpinner.setEnabled(true);
        }
    
    // A new adapter is built on each resume, so the entries always reflect the current kernel
    // list.
    ArrayAdapter <String> _adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);    
    _adapter.setDropDownViewResource(R.layout.spinner_item);

            int i = 0;
            int _index = 0;
    // If no entry is bracketed, currentScheduler keeps its prior value and index 0 is selected.
    for (i = 0; i < schedulers.size(); i++){
    String scheduler = (String) schedulers.get(i);
    // the active entry is shown in brackets, e.g. "[cfq]"
    if (scheduler.indexOf("[") == 0 && scheduler.indexOf("]") == scheduler.length() - 1) {
    scheduler = scheduler.substring(1, scheduler.length() - 1);
    currentScheduler = scheduler;
                    _index = i;
    }
    _adapter.add(scheduler);
    }
            schedulerSpinner.setAdapter(_adapter);
    // Selecting the active entry makes onItemSelected see no difference, so schedulerChanged stays
    // false after a reload.
    schedulerSpinner.setSelection(_index);

    // Each known governor branch returns after filling its rows; only an unrecognized governor
    // reaches the final else.
    if (currentGovernor.compareTo("ondemand") == 0)
            {
                    samplingRateLayout.setVisibility(View.VISIBLE);
                    upThresholdLayout.setVisibility(View.VISIBLE);
                    ignoreNiceLoadLayout.setVisibility(View.VISIBLE);
                    powersaveBiasLayout.setVisibility(View.VISIBLE);
            minSamplingRate = JNILIB.getOndemandSamplingRateMin();
            maxSamplingRate = JNILIB.getOndemandSamplingRateMax();
            
                    // With a min of 10000 and a max of 100000, this reads as the SamplingRate
                    // string followed by " (10000 " + nanosecond + " ~ 100000 " + nanosecond +
                    // "):".
                    StringBuilder _sr = new StringBuilder(getString(R.string.SamplingRate)).append(" (").append(minSamplingRate)
                                    .append(" ").append(getString(R.string.nanosecond)).append(" ~ ").append(maxSamplingRate).append(" ").append(getString(R.string.nanosecond)).append("):");
                    samplingRateLabel.setText(_sr.toString());
                    samplingRate = JNILIB.getOndemandSamplingRate();
                     upThreshold = JNILIB.getOndemandUpThreshold();
                    ignoreNiceLoad = JNILIB.getOndemandIgnoreNiceLoad();
                    powersaveBias = JNILIB.getOndemandPowersaveBias();
                    samplingRateEdit.setText(String.valueOf(samplingRate));
                    upThresholdEdit.setText(String.valueOf(upThreshold));
                    ignoreNiceLoadEdit.setText(String.valueOf(ignoreNiceLoad));
                    powersaveBiasEdit.setText(String.valueOf(powersaveBias));
                    // Returning here leaves the rows hidden at the top, such as downThreshold and
                    // freqStep, hidden.
                    return;
            }
            
            else if (currentGovernor.compareTo("conservative") == 0)            
            {
                    samplingRateLayout.setVisibility(View.VISIBLE);
                    upThresholdLayout.setVisibility(View.VISIBLE);
                    ignoreNiceLoadLayout.setVisibility(View.VISIBLE);
                    downThresholdLayout.setVisibility(View.VISIBLE);
                    freqStepLayout.setVisibility(View.VISIBLE);
            minSamplingRate = JNILIB.getConservativeSamplingRateMin();
            maxSamplingRate = JNILIB.getConservativeSamplingRateMax();
                    StringBuilder _sr = new StringBuilder(getString(R.string.SamplingRate)).append(" (").append(minSamplingRate)
                                    .append(" ").append(getString(R.string.nanosecond)).append(" ~ ").append(maxSamplingRate).append(" ").append(getString(R.string.nanosecond)).append("):");
                    samplingRateLabel.setText(_sr.toString());

            
                    // Conservative adds the down threshold and frequency step rows to the three
                    // rows it shares with ondemand.
                    samplingRate = JNILIB.getConservativeSamplingRate();
                     upThreshold = JNILIB.getConservativeUpThreshold();
                    downThreshold = JNILIB.getConservativeDownThreshold();
                    ignoreNiceLoad = JNILIB.getConservativeIgnoreNiceLoad();
                    freqStep = JNILIB.getConservativeFreqStep();
                    samplingRateEdit.setText(String.valueOf(samplingRate));
                    upThresholdEdit.setText(String.valueOf(upThreshold));
                    downThresholdEdit.setText(String.valueOf(downThreshold));
                    ignoreNiceLoadEdit.setText(String.valueOf(ignoreNiceLoad));
                    freqStepEdit.setText(String.valueOf(freqStep));
                    return;
            }
            
            else if (currentGovernor.compareTo("interactive") == 0)
            {
                    samplingRateLayout.setVisibility(View.GONE);
                    upThresholdLayout.setVisibility(View.GONE);
                    ignoreNiceLoadLayout.setVisibility(View.GONE);
                    minSampleRateLayout.setVisibility(View.VISIBLE);
                    minSampleTime = JNILIB.getInteractiveMinSampleTime();
                    goMaxspeedLoad = JNILIB.getInteractiveGoMaxspeedLoad();
                    // The go-maxspeed row appears only for a value greater than 0. Otherwise it
                    // stays hidden and its box keeps whatever text it had before.
                    if (goMaxspeedLoad > 0) {
                        goMaxspeedLayout.setVisibility(View.VISIBLE);
                    goMaxspeedLoadEdit.setText(String.valueOf(goMaxspeedLoad));
                    }
                    minSampleRateEdit.setText(String.valueOf(minSampleTime));
                    return;
            }
            
            else
            {
            // An unrecognized governor also hides the boot row, so this screen offers no governor
            // tunables or boot option for it.
            bootLayout.setVisibility(View.GONE);
                    samplingRateLayout.setVisibility(View.GONE);
                    upThresholdLayout.setVisibility(View.GONE);
                    ignoreNiceLoadLayout.setVisibility(View.GONE);
            }
            } catch (Exception e) {}
    }
}
