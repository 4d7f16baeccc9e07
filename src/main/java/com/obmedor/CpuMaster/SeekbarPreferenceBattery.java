/*
 * Lets the user pick a whole-number percentage from 0 to 99 in a dialog and stores it as an int
 * preference. onPrepareDialogBuilder builds a seek bar and a label, fills both from the stored
 * value and hands the bar to a BatterySeekBarListener that is given this preference. When the
 * dialog closes with a positive result, onDialogClosed stores the bar's progress and reports it to
 * the change listener. getPercentText formats the stored value for use outside the dialog.
 */
package com.obmedor.CpuMaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekbarPreferenceBattery extends DialogPreference
{
  private final Context context;
  /**
   * seekBar and valueText stay null until onPrepareDialogBuilder has run, so showValue and
   * onDialogClosed only work after the dialog has been built; before that, their exceptions are
   * caught and nothing changes.
   */
  private SeekBar seekBar;
  private TextView valueText;

  public SeekbarPreferenceBattery(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }

  /**
   * Renders the value with a percent sign, so 42 becomes "42%". If the label does not exist yet,
   * the exception is caught and nothing is shown.
   */
  final void showValue(int value)
  {
    try
    {
      this.valueText.setText(value + "%");
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Reads the stored int with a default of 0, so a preference that was never saved reads "0%".
   */
  public String getPercentText()
  {
    String text = "";

    try
    {
      text = getPersistedInt(0) + "%";
      return text;
    }
    catch (Exception e)
    {
    }
    return text;
  }

  @Override
  protected void onDialogClosed(boolean positiveResult)
  {
    // A negative or cancelled close keeps the previously stored value.
    if (positiveResult)
      try
      {
        persistInt(this.seekBar.getProgress());
        // The value is stored before the listener call, so it is kept even if there is no listener
        // and the call ends in the empty catch. The listener gets the value read back from
        // storage.
        getOnPreferenceChangeListener().onPreferenceChange(this, Integer.valueOf(getPersistedInt(0)));
        return;
      }
      catch (Exception e)
      {
      }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    int value = 0;
    try
    {
      // The default comes from the preference's XML attribute as an int, and is 0 when the
      // attribute is absent.
      value = a.getInt(index, 0);
      return Integer.valueOf(value);
    }
    catch (Exception e)
    {
    }
    return Integer.valueOf(value);
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
  {
    try
    {
      RelativeLayout layout = new RelativeLayout(this.context);
      layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // The minimum width is 400 pixels, and the padding below is also in pixels.
      layout.setMinimumWidth(400);
      layout.setPadding(20, 17, 20, 20);
      this.valueText = new TextView(this.context);
      this.valueText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.valueText.setTextColor(Color.WHITE);
      this.valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
      this.valueText.setGravity(Gravity.CENTER_HORIZONTAL);
      showValue(getPersistedInt(0));
      this.valueText.setPadding(5, 5, 5, 5);
      this.seekBar = new SeekBar(this.context);
      this.seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.seekBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.progress_green));
      this.seekBar.setPadding(0, 3, 0, 0);
      // A maximum of 99 limits the stored percentage to the range 0–99.
      this.seekBar.setMax(99);
      this.seekBar.setProgress(getPersistedInt(0));
      this.seekBar.setOnSeekBarChangeListener(new BatterySeekBarListener(this));
      layout.addView(this.seekBar);
      // The layout sets no placement rules, so both children sit at the top-left corner, and the
      // label, added last, is drawn over the bar.
      layout.addView(this.valueText);
      builder.setView(layout);
      builder.setTitle(getTitle());
    }
    catch (Exception e)
    {
    }
    // The superclass is called even if building the view failed, so the dialog still gets its
    // standard setup.
    super.onPrepareDialogBuilder(builder);
  }

  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
  {
    try
    {
      // The cast expects the Integer from onGetDefaultValue. When the value is restored, it is
      // read but not otherwise used; only a default is written back.
      int value = restorePersistedValue ? getPersistedInt(0) : ((Integer)defaultValue).intValue();
      if (!restorePersistedValue)
        persistInt(value);
    }
    catch (Exception e)
    {
    }
  }
}
