package com.obmedor.CpuMaster;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class WarningActivity extends Activity
  implements View.OnClickListener
{
  /**
   * Reset to true on each onCreate. Only the OK button sets it to false; cancel leaves it true.
   */
  public static boolean cancelled = true;
  private Button cancelButton = null;
  private Button okButton = null;

  @Override
  public void onClick(View paramView)
  {
    if (paramView == this.okButton)
      cancelled = false;
    finish();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.warning);
    try
    {
      cancelled = true;
      this.okButton = ((Button)findViewById(R.id.ButtonOK));
      this.cancelButton = ((Button)findViewById(R.id.ButtonCancle));
      this.okButton.setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
      Display localDisplay = getWindowManager().getDefaultDisplay();
      double d = Math.min(localDisplay.getWidth(), localDisplay.getHeight());
      WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
      // The width is 95% of the shorter screen side, so it fits both orientations. For example,
      // 480 x 800 gives 456 px.
      localLayoutParams.width = ((int)(0.95D * d));
      getWindow().setAttributes(localLayoutParams);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // The back key is swallowed so the dialog must be answered
    if (paramInt == KeyEvent.KEYCODE_BACK)
      return true;
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
}
