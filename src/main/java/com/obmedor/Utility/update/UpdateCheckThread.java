/*
 * Runs UpdateManager.runCheck off the UI thread, then clears checkThread so checkForUpdate can
 * start a later check.
 */
package com.obmedor.Utility.update;

class UpdateCheckThread extends Thread
{
    public void run()
    {
        try
        {
        	UpdateManager.runCheck();
        }
        catch (Exception e)
        {
        }
        UpdateManager.checkThread = null;
    }
}
