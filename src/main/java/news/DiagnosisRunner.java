/*
 * Runs the whole network diagnosis on a background thread and writes it to a single report file.
 * startDiagnose spawns the worker; runDiagnose opens the report stream, runs the device, network
 * and address tasks once, then ping, traceroute, DNS, HTTP and SSL tasks for each configured host.
 * Each task blocks on awaitResult, so all of them write to the shared stream one after another.
 * Task output reaches the caller through logListener and notifyLog, and notifyFinished posts
 * onComplete to the main thread once the worker ends.
 */
package news;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import news.DomainConfig.HostConfig;

public class DiagnosisRunner implements Diagnoser {
    private boolean running = false;
    private Context context;
    private DiagnoseListener listener;
    private HostConfig hostConfig;
    private String reportPath = null;
    /**
     * Bound to the main looper, so every post from the worker thread delivers listener callbacks
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed to every task; result messages get a trailing newline so each task's summary ends its
     * own line.
     */
    private NetDiagnosticTask.Callback logListener = new NetDiagnosticTask.Callback() {
        @Override
        public void onMessage(String msg) {
            notifyLog(msg);
        }

        @Override
        public void onResult(boolean success, String msg) {
            notifyLog(msg + "\n");
        }
    };

    public DiagnosisRunner(Context context, HostConfig hostConfig, DiagnoseListener listener) {
        // Only the application context is kept, so a runner outliving its caller does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
        this.hostConfig = hostConfig;
        this.listener = listener;
    }

    /**
     * Returns at once, with progress arriving through the listener; running is set inside the new
     * thread, so isRunning may still read false right after this call.
     */
    public final void startDiagnose() {
        Log.d("DiagnoseLogicImpl", "startDiagnose entry!");
        new Thread(new Runnable() {
            @Override
            public void run() {
                running = true;
                runDiagnose();
                running = false;
                notifyFinished();
            }
        }).start();
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Null until a report file has been opened, since it is assigned only after FileOutputStream
     * succeeds.
     */
    public final String getReportPath() {
        return reportPath;
    }

    public void reset() { }

    private final void runDiagnose() {
        OutputStream reportStream = null;
        try {
            reportStream = openReportStream(context);
            if (reportStream == null) {
                notifyLog("创建诊断报告文件失败！\n");
                notifyFinished();
                return;
            }

            new BasicInfoTask()
                    .setOutputStream(reportStream)
                    .setup(context, logListener)
                    .awaitResult();

            new NetInfoTask()
                    .setOutputStream(reportStream)
                    .setup(context, logListener)
                    .awaitResult();

            new IpAddressTask()
                    .setOutputStream(reportStream)
                    .setup(context, logListener)
                    .awaitResult();

            // With no hosts configured, only the three device-wide tasks run.
            String[] tmpHosts = hostConfig.getHosts();
            if (tmpHosts != null && tmpHosts.length > 0) {
                for (String host : tmpHosts) {
                    new PingTask(host)
                            .setOutputStream(reportStream)
                            .setup(context, logListener)
                            .awaitResult();

                    new TracerouteTask(host)
                            .setOutputStream(reportStream)
                            .setup(context, logListener)
                            .awaitResult();

                    new DnsTestTask(host)
                            .setOutputStream(reportStream)
                            .setup(context, logListener)
                            .awaitResult();

                    new HttpTestTask(host)
                            .setOutputStream(reportStream)
                            .setup(context, logListener)
                            .awaitResult();

                    new SslTestTask(host)
                            .setOutputStream(reportStream)
                            .setup(context, logListener)
                            .awaitResult();
                }
            }

            // Pushes bytes still held by the BufferedOutputStream to the file before the finally
            // block closes it.
            reportStream.flush();
        } catch (final Throwable th) {
            th.printStackTrace();
            Log.e("DiagnoseLogicImpl", "diagnose error: ", th);
        } finally {
            StreamUtil.closeQuietly(reportStream);
        }
    }

    /**
     * A null listener drops messages without any other effect.
     */
    private void notifyLog(final String msg) {
        if (listener != null) {
            // The tasks' callbacks already run on the main thread: posting them again would let
            // onComplete, posted once the last task ends, overtake its last messages.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onLog(msg);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLog(msg);
                }
            });
        }
    }

    private void notifyFinished() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete();
                }
            });
        }
    }

    /**
     * Returns null and leaves reportPath unchanged when no path is available or the file cannot be
     * created; runDiagnose then reports this and stops before any task runs.
     */
    private OutputStream openReportStream(Context context) {
        OutputStream os = null;
        try {
            String fileName = buildReportPath(context);
            if (!TextUtils.isEmpty(fileName)) {
                os = new BufferedOutputStream(new FileOutputStream(fileName));
                reportPath = fileName;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return os;
    }

    /**
     * The report goes in the external storage root, named qh_ndl_ plus a yyyyMMdd_HHmmss timestamp
     * plus .log. The SD card must be available and SystemUtils.getFileSize must report more than 2
     * × 1024 × 1024 = 2097152 for its path; otherwise null is returned and the reason is sent to
     * the listener.
     */
    private String buildReportPath(Context context) {
        String path = null;
        String fileName = "qh_ndl_" + buildTimestamp() + ".log";
        if (StorageUtils.isSdCardAvailable()) {
            long availableSize = SystemUtils.getFileSize(StorageUtils.getSdCardPath());
            if (availableSize > 2 * 1024 * 1024) {
                path = Environment.getExternalStorageDirectory().getPath() + File.separator + fileName;
            }
        }

        if (path == null) {
            notifyLog("未发现SD卡或SD卡空间不足，无法生成诊断报告文件！\n");
        }

        Log.d("DiagnoseLogicImpl", "genReportFilePath: " + path);

        return path;
    }

    private String buildTimestamp() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
    }

}
