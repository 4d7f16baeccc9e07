/*
 * Shows the about screen as a window 95% as wide as the display's shorter side, titled with the
 * app name and installed version name, and closes itself when the OK button is clicked.
 */
package com.obmedor.CpuMaster;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;

public class AboutActivity extends Activity implements OnClickListener
{
        @Override
        public void onCreate(Bundle _data)
        {
                super.onCreate(_data);
                setContentView(R.layout.about);
                // Every step below shares one try block, so if any of them throws, for example the
                // package lookup, the later steps are skipped, including wiring the OK button.
                try
                {
                        Display _display = getWindowManager().getDefaultDisplay();
                        double _size = Math.min(_display.getWidth(), _display.getHeight());
                        LayoutParams _lp = getWindow().getAttributes();
                        // Using the shorter side gives the same width in either orientation; for
                        // example, a 720x1280 display gives _size 720 and a width of 684 pixels.
                        _lp.width = (int) (_size * 0.95);
                        getWindow().setAttributes(_lp);
                        PackageInfo _package = getPackageManager().getPackageInfo(getPackageName(), 0);
                        StringBuilder _title = new StringBuilder(getString(R.string.app_name));
                        _title.append(" v").append(_package.versionName);
                        setTitle(_title.toString());
                        findViewById(R.id.button_ok).setOnClickListener(this);
                }
                catch(Exception e)
                {
                }
        }

        @Override
        public void onClick(View _v)
        {
                finish();
        }
        
}
