/*
 * Sends the user to the store's search results for a fixed query by starting a view intent with a
 * market-scheme link built from that query.
 */
package com.obmedor.Utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store's search for a benchmark or a power-saving app.
 */
public class AppLauncher
{
    public static void openBenchmark(Context context)
    {
        openSearch(context, "benchmark");
    }

    public static void openPowerSaver(Context context)
    {
        openSearch(context, "power saver");
    }

    private static void openSearch(Context context, String query)
    {
        try
        {
            // Uri.encode turns "power saver" into power%20saver before it joins the link. Any
            // exception from startActivity, such as no activity handling the market scheme, is
            // dropped, and the call then does nothing.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(query))));
        }
        catch (Exception e)
        {
        }
    }
}
