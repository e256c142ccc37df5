/*
 * Identifies the device's ROM family and version by reading system properties through the getprop
 * shell command, falling back to Build.DISPLAY and Build.MANUFACTURER. The result is cached in two
 * static fields. Every is* helper, and getName and getVersion, go through check, whose first call
 * does the probing. Separately, getMemoryAndCpuInfo builds a text report of heap, system memory
 * and top output.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OsUtils {
    private static final String TAG = "Rom";

    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_QIKU = "QIKU";

    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";

    private static String sName;
    private static String sVersion;

    /**
     * Since no probe sets the name "360", that test can only match when the fallback upper-cased
     * manufacturer is 360.
     */
    public static boolean is360() {
        return check(ROM_QIKU) || check("360") ;
    }


    public static boolean isEmui() {
        return check(ROM_EMUI);
    }


    public static boolean isMiui() {
        return check(ROM_MIUI);
    }


    public static boolean isVivo() {
        return check(ROM_VIVO);
    }


    public static boolean isSmartisan() {
        return check(ROM_SMARTISAN);
    }


    public static boolean isOppo() {
        return check(ROM_OPPO);
    }


    public static boolean isFlyme() {
        return check(ROM_FLYME);
    }


    public static boolean check(String rom) {
        // After the first call the cached name is compared directly and no further commands run.
        if (sName != null) {
            return sName.equals(rom);
        }

        // Probes run in a fixed order and the first non-empty property wins; each probe overwrites
        // sVersion, so the version is that property's value.
        if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_MIUI))) {
            sName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_EMUI))) {
            sName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_OPPO))) {
            sName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_VIVO))) {
            sName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_SMARTISAN))) {
            sName = ROM_SMARTISAN;
        } else {
            // If the display string contains ROM_FLYME in any case, the name is FLYME and the
            // version is the display string. Otherwise the version is "unknown" and the name is
            // the manufacturer in upper case.
            sVersion = Build.DISPLAY;
            if (sVersion.toUpperCase().contains(ROM_FLYME)) {
                sName = ROM_FLYME;
            } else {
                sVersion = "unknown";
                sName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return sName.equals(rom);
    }


    public static String getName() {
        if (sName == null) {
            // Passing "" only triggers detection; the boolean result is discarded.
            check("");
        }
        return sName;
    }


    public static String getVersion() {
        if (sVersion == null) {
            check("");
        }
        return sVersion;
    }


    public static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        try {
            // Only the first output line is returned; no output gives null from readLine, and an
            // IOException also yields null after logging.
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static String getMemoryAndCpuInfo(Context mContext){
        if(mContext==null){
            return "";
        }
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is the per-app heap limit in megabytes, hence the M suffix.
        int memoryClass = manager.getMemoryClass();
        ActivityManager.MemoryInfo outInfo=new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(outInfo);

        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append("最大可用内存:"+memoryClass+"M"+"\n\r");
        // Runtime byte counts are divided by 1024*1024 to give megabytes; 8388608 bytes prints as
        // 8.0.
        stringBuffer.append("已经分配的内存:"+(float)(Runtime.getRuntime().totalMemory()*1.0/(1024*1024))+"\n\r");
        stringBuffer.append("已分配中空闲内存:"+(float)(Runtime.getRuntime().freeMemory()*1.0/(1024*1024))+"\r\n");

        // The system-wide availMem, threshold and totalMem byte counts and the lowMemory flag are
        // appended raw, separated by semicolons.
        stringBuffer.append(outInfo.availMem+" ;"+ outInfo.threshold+" ;"+outInfo.lowMemory+";"+outInfo.totalMem+";");
        stringBuffer.append(getProcessCpuInfo());
        return stringBuffer.toString();
    }


    private static String getProcessCpuInfo(){
        StringBuilder tv=new StringBuilder();

        Process process=null;
        try {
            String str;
            // Runs top once and keeps each non-blank line followed by "\n\r"; an IOException keeps
            // whatever was read so far.
            process=Runtime.getRuntime().exec("top -n 1");
            BufferedReader bre=new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((str=bre.readLine())!=null)
            {
                if (str.trim().length()<1)
                {
                    continue;
                }
                tv.append(str);
                tv.append("\n\r");
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
        return tv.toString();
    }
}
