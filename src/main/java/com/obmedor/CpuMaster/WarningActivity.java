/*
 * Shows the warning layout with OK and Cancel buttons and records the answer in the static
 * cancelled flag. The flag is reset to true on every create and set to false only by OK. The back
 * key is swallowed, and the window is sized to 95% of the screen's shorter side.
 */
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
   * Static so it can be read after the activity has finished. Any exit other than OK leaves it
   * true.
   */
  public static boolean cancelled = true;
  private Button cancelButton = null;
  private Button okButton = null;

  @Override
  public void onClick(View v)
  {
    if (v == this.okButton)
      cancelled = false;
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.warning);
    try
    {
      cancelled = true;
      this.okButton = ((Button)findViewById(R.id.ButtonOK));
      this.cancelButton = ((Button)findViewById(R.id.ButtonCancle));
      this.okButton.setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
      Display display = getWindowManager().getDefaultDisplay();
      // Traced for a 720×1280 display: the shorter side is 720, so the window becomes 684 pixels
      // wide.
      double size = Math.min(display.getWidth(), display.getHeight());
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.width = ((int)(0.95D * size));
      getWindow().setAttributes(params);
      return;
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key is swallowed so the dialog must be answered
    if (keyCode == KeyEvent.KEYCODE_BACK)
      return true;
    return super.onKeyDown(keyCode, event);
  }
}
