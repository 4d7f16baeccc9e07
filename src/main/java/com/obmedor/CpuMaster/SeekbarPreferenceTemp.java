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

/**
 * Dialog preference for a temperature stored in tenths of a degree Celsius. The seek bar spans 0
 * to 800, which is 0.0 to 80.0 C.
 */
public class SeekbarPreferenceTemp extends DialogPreference
{
  private final Context context;
  String unit = "";
  private SeekBar seekBar;
  private TextView valueText;

  public SeekbarPreferenceTemp(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
  }

  /**
   * Shows both scales. For example, 450 gives 45.0 C, and 320 + 810 + 0.5 truncates to 1130, shown
   * as 113.0 F.
   */
  final void showTemp(int paramInt)
  {
    float f = paramInt / 10.0F;
    // Fahrenheit in tenths of a degree, rounded
    int i = (int)(320.0D + paramInt * 1.8D + 0.5D);
    try
    {
      float f1 = (float)i / 10;
      this.valueText.setText(f + this.unit + "C" + " (" + f1 + this.unit + "F" + ")");
    }
    catch (Exception localException)
    {
    }
  }

  public String getTempText()
  {
    String str = "";
    try
    {
      // unit is reloaded here so the summary carries the localized unit even if the dialog was
      // never opened.
      this.unit = this.context.getString(R.string.info_temp);
      int i = getPersistedInt(0);
      int j = (int)(320.0D + i * 1.8D + 0.5D);
      float f1 = (float)j / 10;
      String str1 = String.valueOf(i / 10.0F);
      str = str1 + this.unit + "C" + " (" + f1 + this.unit + "F" + ")";
    }
    catch (Exception localException)
    {
    }
    // Empty text comes back when reading or formatting fails.
    return str;
  }

  @Override
  protected void onDialogClosed(boolean paramBoolean)
  {
    if (paramBoolean)
      try
      {
        // Only a positive close stores the value, and the listener is told only after persistInt.
        persistInt(this.seekBar.getProgress());
        getOnPreferenceChangeListener().onPreferenceChange(this, Integer.valueOf(getPersistedInt(0)));
        return;
      }
      catch (Exception localException)
      {
      }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray paramTypedArray, int paramInt)
  {
    int i = 0;
    try
    {
      i = paramTypedArray.getInt(paramInt, 0);
      return Integer.valueOf(i);
    }
    catch (Exception localException)
    {
    }
    return Integer.valueOf(i);
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder paramBuilder)
  {
    try
    {
      RelativeLayout localRelativeLayout = new RelativeLayout(this.context);
      localRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      localRelativeLayout.setMinimumWidth(400);
      localRelativeLayout.setPadding(20, 17, 20, 20);
      this.valueText = new TextView(this.context);
      this.valueText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.valueText.setTextColor(Color.WHITE);
      this.valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
      this.valueText.setGravity(Gravity.CENTER_HORIZONTAL);
      this.unit = this.context.getString(R.string.info_temp);
      showTemp(getPersistedInt(0));
      this.valueText.setPadding(5, 5, 5, 5);
      this.seekBar = new SeekBar(this.context);
      this.seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.seekBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.progress_green));
      this.seekBar.setPadding(0, 3, 0, 0);
      // Values are tenths of a degree, so 800 is the 80.0 C ceiling.
      this.seekBar.setMax(800);
      this.seekBar.setProgress(getPersistedInt(0));
      this.seekBar.setOnSeekBarChangeListener(new TempSeekBarListener(this));
      localRelativeLayout.addView(this.seekBar);
      localRelativeLayout.addView(this.valueText);
      paramBuilder.setView(localRelativeLayout);
      paramBuilder.setTitle(getTitle());
    }
    catch (Exception localException)
    {
    }
    super.onPrepareDialogBuilder(paramBuilder);
  }

  @Override
  protected void onSetInitialValue(boolean paramBoolean, Object paramObject)
  {
    try
    {
      // On restore the stored value is kept. Otherwise the XML default is written.
      int i = paramBoolean ? getPersistedInt(0) : ((Integer)paramObject).intValue();
      if (!paramBoolean)
        persistInt(i);
    }
    catch (Exception localException)
    {
    }
  }
}
