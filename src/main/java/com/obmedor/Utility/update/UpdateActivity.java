/*
 * Serves two purposes chosen by the launching intent's action: an action ending in
 * "show_update_dialog" shows the new-version prompt, and anything else starts an update check and
 * closes at once.
 */
package com.obmedor.Utility.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.obmedor.CpuMaster.R;

public class UpdateActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            String action = getIntent().getAction();

            // The dialog action is the one UpdateHandler sets when a newer version is found; a
            // launch with no action makes endsWith throw, so the catch below starts a check
            // instead.
            if (action.endsWith("show_update_dialog"))
            {
                // For a label of " v2.1", the message is the app name, then " v2.1", a blank line
                // and the download prompt.
                String message = getString(R.string.app_name)
                        + UpdateManager.versionLabel + "\n\n"
                        + getString(R.string.prompt_download);
                (new AlertDialog.Builder(this))
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.prompt_new)
                        .setMessage(message)
                        .setNegativeButton(R.string.cancel,
                                new UpdateCancelListener(UpdateActivity.this))
                        .setPositiveButton(R.string.confirm,
                                new UpdateDownloadListener(UpdateActivity.this))
                        .setOnCancelListener(
                                new UpdateDismissListener(UpdateActivity.this))
                        .show();
            }
            else
            {
                UpdateManager.checkForUpdate(getApplicationContext());
                finish();
            }
        }
        catch (Exception e)
        {
            // Any failure, including a null action, falls back to the same check-and-finish path
            // as the else branch.
            UpdateManager.checkForUpdate(getApplicationContext());
            finish();
        }
    }
}
