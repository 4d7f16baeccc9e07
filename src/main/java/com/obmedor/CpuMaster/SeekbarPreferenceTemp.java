/*
 * Lets the user pick a temperature in tenths of a degree Celsius, from 0 to 800 (0.0 to 80.0 °C),
 * and stores it as an int preference. onPrepareDialogBuilder loads the unit string, builds a seek
 * bar and a label from the stored value, and attaches a TempSeekBarListener that is given this
 * preference. showTemp and getTempText both show Celsius and a Fahrenheit conversion rounded to a
 * tenth. On a positive close, the bar's progress is stored and passed to the change listener.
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

public class SeekbarPreferenceTemp extends DialogPreference
{
  private final Context context;
  /**
   * Holds the R.string.info_temp text placed before "C" and "F". It is empty until
   * onPrepareDialogBuilder or getTempText loads it, so an earlier showTemp would print the bare
   * letters.
   */
  String unit = "";
  private SeekBar seekBar;
  private TextView valueText;

  public SeekbarPreferenceTemp(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }

  /**
   * Traced for 455: Celsius is 45.5. Fahrenheit tenths are (int)(320 + 819 + 0.5) = 1139, so the
   * label reads "45.5…C (113.9…F)", with the unit string in place of the dots.
   */
  final void showTemp(int temp)
  {
    float celsius = temp / 10.0F;
    // Fahrenheit in tenths of a degree, rounded
    int fahrenheitTenths = (int)(320.0D + temp * 1.8D + 0.5D);
    try
    {
      // Dividing by 10 turns tenths into degrees with one decimal place; adding 0.5 before
      // truncating rounds the value rather than cutting it off.
      float fahrenheit = (float)fahrenheitTenths / 10;
      this.valueText.setText(celsius + this.unit + "C" + " (" + fahrenheit + this.unit + "F" + ")");
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Loads the unit string itself, so it also works before any dialog has been shown. A value that
   * was never stored reads as 0, which gives "0.0…C (32.0…F)". Any failure returns "".
   */
  public String getTempText()
  {
    String text = "";
    try
    {
      this.unit = this.context.getString(R.string.info_temp);
      int temp = getPersistedInt(0);
      int fahrenheitTenths = (int)(320.0D + temp * 1.8D + 0.5D);
      float fahrenheit = (float)fahrenheitTenths / 10;
      text = temp / 10.0F + this.unit + "C" + " (" + fahrenheit + this.unit + "F" + ")";
    }
    catch (Exception e)
    {
    }
    return text;
  }

  @Override
  protected void onDialogClosed(boolean positiveResult)
  {
    if (positiveResult)
      try
      {
        // The stored value is written first, so it survives even when there is no change listener
        // and the next call ends in the empty catch.
        persistInt(this.seekBar.getProgress());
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
      // The XML default is read as an int in tenths of a degree, and is 0 when the attribute is
      // absent.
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
      layout.setMinimumWidth(400);
      layout.setPadding(20, 17, 20, 20);
      this.valueText = new TextView(this.context);
      this.valueText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.valueText.setTextColor(Color.WHITE);
      this.valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
      this.valueText.setGravity(Gravity.CENTER_HORIZONTAL);
      // The unit must be loaded before showTemp runs, otherwise the first label would omit it.
      this.unit = this.context.getString(R.string.info_temp);
      showTemp(getPersistedInt(0));
      this.valueText.setPadding(5, 5, 5, 5);
      this.seekBar = new SeekBar(this.context);
      this.seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.seekBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.progress_green));
      this.seekBar.setPadding(0, 3, 0, 0);
      // A maximum of 800 tenths caps the choice at 80.0 °C.
      this.seekBar.setMax(800);
      this.seekBar.setProgress(getPersistedInt(0));
      this.seekBar.setOnSeekBarChangeListener(new TempSeekBarListener(this));
      layout.addView(this.seekBar);
      // With no RelativeLayout rules, the label is drawn over the bar at the top-left corner.
      layout.addView(this.valueText);
      builder.setView(layout);
      builder.setTitle(getTitle());
    }
    catch (Exception e)
    {
    }
    // Runs even if building the view failed, so the dialog still gets the base setup.
    super.onPrepareDialogBuilder(builder);
  }

  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
  {
    try
    {
      // Expects an Integer default, as onGetDefaultValue returns. Only the non-restore path writes
      // a value.
      int value = restorePersistedValue ? getPersistedInt(0) : ((Integer)defaultValue).intValue();
      if (!restorePersistedValue)
        persistInt(value);
    }
    catch (Exception e)
    {
    }
  }
}
