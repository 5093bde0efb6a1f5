/*
 * Base for diagnostic jobs that run on a background thread and report progress and a final result.
 * setup stores the context and callback and starts a thread that calls the subclass's runTask.
 * deliverResult then posts onResult to the main thread and releases the BusyGate so that
 * awaitResult can return. While running, subclasses call publishMessage to send text to the
 * callback in short form, to the output stream with full stack traces, or to both, and may use
 * helpers for shell commands and connectivity checks.
 */
package news;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * 网络诊断任务抽象类
 */
public abstract class NetDiagnosticTask {

    /**
     * Bit flags combined in publishMessage: FLAG_ALL (0b11) sends to both targets, and 0 sends
     * nowhere.
     */
    protected static int FLAG_CALLBACK = 0b01;     //输出到回调
    protected static int FLAG_STREAM = 0b10;       //输出到流
    protected static int FLAG_ALL = FLAG_CALLBACK | FLAG_STREAM;

    public interface Callback {
        void onMessage(String message);
        void onResult(boolean success, String message);
    }

    public static class TaskResult {
        public boolean success = false;
        public String message = "";
    }

    private Context context;
    private Callback listener;
    private OutputStream outputStream;
    /**
     * Bound to the main looper, so every listener callback posted through it runs on the UI
     * thread, whichever thread published it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()); // 主线程Handler
    /**
     * Shared between the worker thread, which opens it in deliverResult, and any thread blocked in
     * awaitResult.
     */
    private BusyGate gate = new BusyGate();

    /**
     * 执行任务的方法，子类实现
     */
    protected abstract TaskResult runTask();

    /**
     * 设置消息输出流
     */
    public final NetDiagnosticTask setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
        return this;
    }

    /**
     * 启动网络诊断任务（异步执行）
     */
    public final NetDiagnosticTask setup(Context context, Callback listener) {
        this.context = context;
        this.listener = listener;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // runTask must return a non-null result and must not throw; otherwise
                // deliverResult is skipped and threads in awaitResult are never released.
                TaskResult result = runTask();
                deliverResult(result.success, result.message);
            }
        });
        thread.start();
        return this;
    }

    /**
     * 阻塞等待当前任务结束,注意如果任务未启动的话，会一直阻塞等待
     */
    public final void awaitResult() {
        // If the task has already finished this returns at once; otherwise it marks the gate busy
        // and blocks until markDone clears it.
        if (!gate.isDone()) {
            gate.markBusy();
            gate.waitWhileBusy();
        }
    }

    private void deliverResult(boolean success, Object... messages) {
        if (this.listener != null) {
            // onResult runs later on the main thread, while markDone below runs immediately, so
            // awaitResult can return before onResult has been called.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(success, formatMessage(true, messages));
                }
            });
        }
        // The gate is released whether or not a listener is set.
        this.gate.markDone();
    }

    protected final void publishMessage(int flags, String tag, Object... messages) {
        if (flags == 0) {
            // 没有任何标志,直接返回不发送消息
            return;
        }
        // The prefix is "[tag]", or empty when the tag is null or empty; for example tag "PING"
        // gives "[PING]".
        final String tagString[] = {""};
        if (!TextUtils.isEmpty(tag)) {
            tagString[0] = "[" + tag + "]";
        }
        if ((flags & FLAG_CALLBACK) == FLAG_CALLBACK) {
            // The callback gets the short form, where a Throwable becomes its localized message.
            // The log line is written even when no listener is set.
            final String message = tagString[0] + formatMessage(true, messages);
            Log.d("NetDiagnosicTask", "pubMessage to CALLBACK: " + message);
            // 在主线程中执行回调函数，规范一下调用规则，只能是主线程中回调
            if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetDiagnosticTask.this.listener.onMessage(message);
                    }
                });
            }
        }
        if ((flags & FLAG_STREAM) == FLAG_STREAM) {
            // The stream gets the long form, where a Throwable is expanded to its full stack
            // trace.
            String message = tagString[0] + formatMessage(false, messages);
            Log.d("NetDiagnosicTask", "pubMessage to STREAM: " + message);
            writeToStream(message);
        }
    }

    protected final Context getContext() {
        return this.context;
    }


    protected final String runCommand(String command) {
        Log.d("NetDiagnosicTask", "runCommand: " + command);
        Process process = null;
        String out = "";
        try {
            // Runtime.exec(String) splits the command on whitespace and runs it without a shell,
            // so pipes and redirects are passed through as literal arguments.
            process = Runtime.getRuntime().exec(command);
            // Both outputs are read before waiting for exit; each is trimmed, so an empty stream
            // shows as an empty section.
            String stdout = readStream(process.getInputStream());
            String stderr = readStream(process.getErrorStream());
            int exitCode = process.waitFor();
            Log.d("NetDiagnosicTask", "exit code: " + exitCode);
            out = "输出：\n" + stdout + "\n" +
                    "退出码: " + exitCode + "\n" +
                    "错误信息：\n" + stderr + "\n";
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure the result is the stack trace text instead of the output, exit code and
            // error layout.
            out = stackTraceToString(e);
        } finally {
            try {
                if (process != null) {
                    process.destroy();
                }
            } catch (Throwable e2) {
                // do nothing
            }
        }
        // Also covers a null result from stackTraceToString.
        if (TextUtils.isEmpty(out)) {
            out = "未能获取到命令输出结果。";
        }
        return out;
    }

    /**
     * Reads every line, rejoins them with "\n" and trims the result. A null stream gives "", and a
     * read error gives the stack trace text instead.
     */
    private String readStream(InputStream inputStream) {
        String result = "";
        if (inputStream != null) {
            try {
                StringBuilder tempResult = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = br.readLine()) != null) {
                    tempResult.append(line).append("\n");
                }
                result = tempResult.toString();
            } catch (Throwable e) {
                Log.e("NetDiagnosicTask", "inputStream2String error: ", e);
                result = stackTraceToString(e);
            }
        }
        result = result.trim();
        return result;
    }

    protected final boolean isNetAvailable() {
        try {
            // Before setup the context is null; the resulting exception is caught and false is
            // returned.
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            } else {
                // Returns true if any network is connected or connecting, not just the active one.
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].isConnectedOrConnecting()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("NetDiagnosicTask", "isNetAvailable error: ", e);
        }
        return false;
    }

    protected final boolean isWifiNetwork() {
        try {
            ConnectivityManager mgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                NetworkInfo active = mgr.getActiveNetworkInfo();
                // Only the active network counts, and only when its type is Wi-Fi.
                if (active != null && ConnectivityManager.TYPE_WIFI == active.getType()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("NetDiagnosicTask", "isWifiNetwork error: ", e);
        }
        return false;
    }

    private final void writeToStream(String message) {
        if (outputStream != null) {
            // Locking on the stream keeps each message whole when several tasks share one stream.
            // getBytes uses the platform default charset.
            synchronized (outputStream) {
                try {
                    byte[] bytes = message.getBytes();
                    outputStream.write(bytes);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* 格式化提示消息 */
    private String formatMessage(boolean onlyTheMessage, Object... messages) {
        // Parts are concatenated with no separator: ("ping ", 3) gives "ping 3". A null part, or a
        // Throwable without a message in short form, becomes "null".
        StringBuilder builder = new StringBuilder();
        for (Object message : messages) {
            if (message instanceof Throwable) {
                if (onlyTheMessage) {
                    message = ((Throwable) message).getLocalizedMessage();
                } else {
                    message = stackTraceToString((Throwable) message);
                }
            }
            if (message == null) {
                message = "null";
            } else {
                message = message.toString();
            }
            builder.append(message);
        }
        return builder.toString();
    }

    /* 格式化异常信息 */
    private String stackTraceToString(Throwable error) {
        // Returns null when error is null or printing fails; callers turn null into "null" or the
        // fallback text.
        String stackTrace = null;
        try {
            if (error != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(baos);
                error.printStackTrace(ps);
                stackTrace = baos.toString();
            }
        } catch (Throwable e) {
            // do nothing
        }
        return stackTrace;
    }

}
