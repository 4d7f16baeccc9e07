/*
 * Holds the app's persisted settings as static fields and moves them to and from the private
 * "Setting" preferences file. loadSettings fills the fields, saveAllSettings and saveBootFlags
 * write them back, and the narrower save methods write single key groups directly. Safe-mode
 * triggers and the widget display mode come from the default preferences instead. Three service
 * proxies live in static fields filled by the connection classes. bindServices and bindSafeService
 * call a proxy and bind only when that call throws, including when the proxy is still null. Every
 * method swallows exceptions, so a failure part way leaves earlier fields or keys set.
 */
package com.obmedor.CpuMaster;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsManager {

    /**
     * These defaults hold until loadSettings runs, and they are also its fallbacks for absent
     * keys.
     */
    public static boolean showWarning = true;
    public static boolean perflockBoot = false;
    public static boolean mainBoot = false;
    public static boolean advBoot = false;
    public static boolean advUVBoot = false;
    public static boolean advSVSBoot = false;
    public static boolean advGPUBoot = false;
    public static boolean safeModeTriggered = false;
    public static boolean autoSafeMode = true;

    /**
     * Empty until loaded. An absent key also loads as an empty string.
     */
    public static String uvTable = "";
    public static String ioScheduler = "";
    public static String gpuFreq = "";
    public static String gpuUv = "";
    public static String gpuTable = "";

    /**
     * These are 0 before the first load and -1 after a load that finds no stored key.
     */
    public static int samplingRate;
    public static int upThreshold;
    public static int downThreshold;
    public static int ignoreNiceLoad;
    public static int powersaveBias;
    public static int freqStep;
    public static int minSampleRate;
    public static int goMaxspeedLoad;

    /**
     * Null until the matching connection class receives a binder, and null again after a
     * disconnect.
     */
    static IService service = null;
    static IServiceSafe safeService = null;
    static IServiceProfile profileService = null;

    /**
     * Each connection is created once and passed to every bind call, so repeated binds reuse the
     * same callback object.
     */
    private static ServiceConnection serviceConnection = new MainServiceConnection();
    private static ServiceConnection profileConnection = new ProfileServiceConnection();
    private static ServiceConnection safeConnection = new SafeServiceConnection();

    public static void loadSettings(Context context) {
        try {
            // The file is read with MODE_PRIVATE, the same name and mode every save method in this
            // class uses.
            SharedPreferences prefs = context.getSharedPreferences("Setting",
                    android.content.Context.MODE_PRIVATE);

            showWarning = prefs.getBoolean("showWarning", true);
            perflockBoot = prefs.getBoolean("perflockBoot", false);

            mainBoot = prefs.getBoolean("mainBoot", false);
            advBoot = prefs.getBoolean("advBoot", false);
            advUVBoot = prefs.getBoolean("advUVBoot", false);
            advSVSBoot = prefs.getBoolean("advSVSBoot", false);
            advGPUBoot = prefs.getBoolean("advGPUBoot", false);

            gpuTable = prefs.getString("GPU_TABLE", "");
            gpuFreq = prefs.getString("GPU_FREQ", "");
            gpuUv = prefs.getString("GPU_UV", "");

            uvTable = prefs.getString("UV_table", "");
            ioScheduler = prefs.getString("ioScheduler", "");

            // -1 marks a tunable with no saved value.
            samplingRate = prefs.getInt("iSamplingRate", -1);
            upThreshold = prefs.getInt("iUpThreshold", -1);
            downThreshold = prefs.getInt("iDownThreshold", -1);
            ignoreNiceLoad = prefs.getInt("iIgnoreNiceLoad", -1);
            powersaveBias = prefs.getInt("iPowersaveBias", -1);
            freqStep = prefs.getInt("iFreqStep", -1);
            minSampleRate = prefs.getInt("iMinSampleRate", -1);
            goMaxspeedLoad = prefs.getInt("iGoMaxspeedLoad", -1);

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // Set when any of the safe-mode triggers is enabled
            safeModeTriggered = settings.getBoolean("on_in_call", false);
            safeModeTriggered |= settings.getBoolean("on_screen_off", false);
            safeModeTriggered |= settings.getBoolean("on_charging", false);
            safeModeTriggered |= settings.getBoolean("on_battery", false);
            safeModeTriggered |= settings.getBoolean("on_temp", false);
            // Defaults to true when the user never set it.
            autoSafeMode = settings.getBoolean("key_auto_safemode", true);

            // This is the last step, so a non-numeric stored value throws only after every other
            // field is loaded.
            Widget.displayMode = Integer.valueOf(settings.getString("widght_temp_type", "0"));
        } catch (Exception ex) {
        }
    }

    public static void saveFreqRange(Context context, int minFreq, int maxFreq) {
        try {
            SharedPreferences.Editor prefs = context.getSharedPreferences("Setting",
                    android.content.Context.MODE_PRIVATE).edit();
            // minFreq, maxFreq and governor are written by these two methods but are not read back
            // by loadSettings.
            prefs.putInt("minFreq", minFreq);
            prefs.putInt("maxFreq", maxFreq);
            // commit writes synchronously, and its boolean result is not checked.
            prefs.commit();
        } catch (Exception ex) {
        }
    }

    public static void saveFreqRangeGovernor(Context context, int minFreq, int maxFreq, String governor) {
        try {
            SharedPreferences.Editor prefs = context.getSharedPreferences("Setting",
                    android.content.Context.MODE_PRIVATE).edit();
            prefs.putInt("minFreq", minFreq);
            prefs.putInt("maxFreq", maxFreq);
            prefs.putString("governor", governor);
            prefs.commit();
        } catch (Exception ex) {
        }
    }

    public static void saveGpuTable(Context context, String data) {
        try {
            SharedPreferences.Editor prefs = context.getSharedPreferences("Setting",
                    android.content.Context.MODE_PRIVATE).edit();
            prefs.putString("GPU_TABLE", data);
            prefs.commit();
        } catch (Exception ex) {
        }
    }

    public static void saveGpuFreqAndUv(Context context, String freq, String uv) {
        try {
            SharedPreferences.Editor prefs = context.getSharedPreferences("Setting",
                    android.content.Context.MODE_PRIVATE).edit();
            prefs.putString("GPU_FREQ", freq);
            prefs.putString("GPU_UV", uv);
            prefs.commit();
        } catch (Exception ex) {
        }
    }

    public static void bindServices(Context context) {
        try {
            // If this parse throws, the outer catch skips both binds.
            Widget.displayMode = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("widght_temp_type", "0"));
            try {
                // A null proxy throws NullPointerException here, which routes to the bind. A live
                // proxy just reapplies.
                service.applyService();
            } catch (Exception ex) {
                // Flags 0 omit BIND_AUTO_CREATE, so this binding does not create the service
                // itself. The intent names only an action.
                context.bindService(new Intent("com.obmedor.CpuMaster.IService"), serviceConnection, 0);
            }
            try {
                profileService.applyProfile();
            } catch (Exception ex) {
                context.bindService(new Intent("com.obmedor.CpuMaster.IServiceProfile"), profileConnection, 0);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    public static void bindSafeService(Context context) {
        try {
            // A null or failing proxy falls through to binding, and a bind failure is ignored.
            safeService.applySafe();
        } catch (Exception ex) {
            try {
                context.bindService(new Intent("com.obmedor.CpuMaster.IServiceSafe"), safeConnection, 0);
            } catch (Exception exc) {
                // Ignore
            }
        }
    }

    /**
     * Writes every static field except the GPU strings. Keys not put here, such as GPU_TABLE or
     * minFreq, keep their stored values.
     */
    public static void saveAllSettings(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("Setting",
                    android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("showWarning", showWarning);
            edit.putBoolean("perflockBoot", perflockBoot);
            edit.putBoolean("mainBoot", mainBoot);
            edit.putBoolean("advBoot", advBoot);
            edit.putBoolean("advUVBoot", advUVBoot);
            edit.putBoolean("advSVSBoot", advSVSBoot);
            edit.putBoolean("advGPUBoot", advGPUBoot);
            edit.putString("UV_table", uvTable);
            edit.putString("ioScheduler", ioScheduler);
            edit.putInt("iSamplingRate", samplingRate);
            edit.putInt("iUpThreshold", upThreshold);
            edit.putInt("iDownThreshold", downThreshold);
            edit.putInt("iIgnoreNiceLoad", ignoreNiceLoad);
            edit.putInt("iPowersaveBias", powersaveBias);
            edit.putInt("iFreqStep", freqStep);
            edit.putInt("iMinSampleRate", minSampleRate);
            edit.putInt("iGoMaxspeedLoad", goMaxspeedLoad);
            edit.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes only the six boot flags and leaves showWarning and every other key untouched.
     */
    public static void saveBootFlags(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("Setting",
                    android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("perflockBoot", perflockBoot);
            edit.putBoolean("mainBoot", mainBoot);
            edit.putBoolean("advBoot", advBoot);
            edit.putBoolean("advUVBoot", advUVBoot);
            edit.putBoolean("advSVSBoot", advSVSBoot);
            edit.putBoolean("advGPUBoot", advGPUBoot);
            edit.commit();
        } catch (Exception ex) {
        }
    }

}
