/*
 * Collects a snapshot of the device for the diagnosis report: clock, uptime, SDK and build
 * identifiers, hardware strings, CPU name and memory. runTask publishes each item as a labelled
 * line in a fixed order and calls the three private readers inline. Each reader catches its own
 * failures and returns a placeholder text, so one unreadable source does not stop the rest.
 * closeReaders is shared by the two /proc readers to release their file handles.
 */
package news;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BasicInfoTask extends NetDiagnosticTask {
    @Override
    protected TaskResult runTask() {
        Log.d("GetBasicInfoTask", "doExec entry!");
        // success stays false unless every publish call below returns without throwing; the first
        // exception skips the remaining lines and is published as an error instead.
        TaskResult result = new TaskResult();
        try {
            String systemDatetime = SimpleDateFormat.getDateTimeInstance(
                    SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM)
                    .format(new Date(System.currentTimeMillis()));
            publishMessage(FLAG_ALL, "", "当前系统时间：", systemDatetime, "\n");
            // elapsedRealtime counts milliseconds since the device booted, including deep sleep,
            // not time since the app started.
            publishMessage(FLAG_ALL, "", "运行时长：", SystemClock.elapsedRealtime(), " ms\n");
            publishMessage(FLAG_ALL, "", "SDK版本: ", AppConfig2.getVersionName(),"(", AppConfig2.getVersionCode() ,") - build: " + AppConfig2.getBuildNumber() + "\n");
            publishMessage(FLAG_ALL, "", "品牌: ", android.os.Build.BRAND, "\n");
            publishMessage(FLAG_ALL, "", "型号: ", android.os.Build.MODEL, "\n");
            publishMessage(FLAG_ALL, "", "制造商: ", android.os.Build.MANUFACTURER, "\n");
            publishMessage(FLAG_ALL, "", "设备参数: ", android.os.Build.DEVICE, "\n");
            publishMessage(FLAG_ALL, "", "CPU: ", getCpuInfo(), "\n");
            publishMessage(FLAG_ALL, "", "CPU ABI: ", android.os.Build.CPU_ABI, "\n");
            publishMessage(FLAG_ALL, "", "CPU ABI2: ", android.os.Build.CPU_ABI2, "\n");
            publishMessage(FLAG_ALL, "", "主板: ", android.os.Build.BOARD, "\n");
            publishMessage(FLAG_ALL, "", "显示屏: ", android.os.Build.DISPLAY, "\n");
            publishMessage(FLAG_ALL, "", "Android SDK版本: ", Build.VERSION.SDK, "\n");
            publishMessage(FLAG_ALL, "", "系统版本: ", Build.VERSION.RELEASE, "\n");
            publishMessage(FLAG_ALL, "", "MID: ", SdkConfig.getMid(), " | ", AppConfig2.getDeviceId(), "\n");
            publishMessage(FLAG_ALL, "", "总内存: ", getTotalMemory(), "\n");
            publishMessage(FLAG_ALL, "", "可用内存: ", getAvailMemory(), "\n");
            result.success = true;
        } catch (Throwable th) {
            Log.e("GetBasicInfoTask", "exec error: ", th);
            publishMessage(FLAG_ALL, "ERROR_GetBasicInfoTask", "exec error: ", th, "\n");
        }

        return result;
    }

    /**
     * Only the first line of /proc/meminfo is read, so the code relies on it holding the total in
     * kB: "MemTotal: 2048000 kB" splits into three tokens, and 2048000 × 1024 = 2097152000 bytes
     * are formatted.
     */
    private String getTotalMemory() {
        String memory = "获取失败";

        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            String line = localBufferedReader.readLine();
            String[] arrayOfString = line.split("\\s+");

            long memSize = 0;
            // A line with fewer than two tokens leaves memSize at 0, so a formatted zero is
            // returned, not the placeholder; a non-numeric token, or an empty file whose readLine
            // gives null, throws and keeps the placeholder.
            if (arrayOfString != null && arrayOfString.length > 1) {
                memSize = Long.parseLong(arrayOfString[1]) * 1024;
            }
            memory = Formatter.formatFileSize(getContext(), memSize);
        } catch (Throwable th) {
            Log.e("GetBasicInfoTask", "getTotalMemory error: ", th);
        } finally {
            closeReaders(localFileReader, localBufferedReader);
        }

        return memory;
    }

    /**
     * availMem from ActivityManager is already in bytes, so it is formatted without scaling.
     */
    private String getAvailMemory() {
        String memory = "获取失败";
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Activity.ACTIVITY_SERVICE);
            MemoryInfo mi = new MemoryInfo();
            am.getMemoryInfo(mi);
            memory = Formatter.formatFileSize(getContext(), mi.availMem);
        } catch (Throwable th) {
            Log.e("GetBasicInfoTask", "getAvailMemory error: ", th);
        }

        return memory;
    }

    /**
     * The CPU text comes from the first line of /proc/cpuinfo only, split at the first colon
     * followed by whitespace; the limit of 2 keeps later colons in the value, so "Processor\t:
     * ARMv7 rev 4" yields "ARMv7 rev 4". Without that separator the placeholder stays.
     */
    private String getCpuInfo() {
        String cpu = "获取失败";

        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader("/proc/cpuinfo");
            localBufferedReader = new BufferedReader(localFileReader);
            String line = localBufferedReader.readLine();
            String[] arrayOfString = line.split(":\\s+", 2);
            if (arrayOfString != null && arrayOfString.length > 1) {
                cpu = arrayOfString[1];
            }
        } catch (Throwable th) {
            Log.e("GetBasicInfoTask", "getCPUInfo error: ", th);
        } finally {
            closeReaders(localFileReader, localBufferedReader);
        }

        return cpu;
    }

    /**
     * Closing the buffered reader also closes the file reader beneath it, so the second close has
     * no effect; separate catches ensure a failure on one still lets the other be closed.
     */
    private void closeReaders(FileReader fr, BufferedReader br) {
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (fr != null) {
            try{
                fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
