/*
 * Runs a network diagnosis with DiagnosisRunner and streams its log into a scrollable text view.
 * The start button creates the runner with a listener whose onLog buffers text in pendingOutput
 * and makes sure a polling thread exists; that thread posts main-thread tasks that drain the
 * buffer into the view. onComplete stops the polling, flushes the rest, appends a closing line and
 * later installs a touch listener on the scroll container. The file-location and send buttons act
 * only once the runner has stopped and a report path exists, and finish resets the runner.
 */
package com.app.net.diagnose;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import java.io.File;

import news.Diagnoser;
import news.DiagnosisRunner;
import news.DomainConfig;
import news.ToastUtil;

public class NetDiagnoseActivity extends BaseActivity implements View.OnClickListener {

    private View startLayout;
    private Button startButton;
    private TextView contentView;
    private ScrollView contentContainer;
    private Button showFileLocationButton , sendReportButton;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DiagnosisRunner diagnoser;

    private Thread diagnoseThread = null;
    /**
     * Loop flag for the polling thread; stopOutputPolling sets it false so the loop ends after its
     * current pass.
     */
    private boolean running = true;

    /**
     * onLog appends to this buffer and drainOutput empties it, so every access locks on the
     * builder itself.
     */
    private StringBuilder pendingOutput = new StringBuilder();


    public static void start(Context context) {
        context.startActivity(new Intent(context, NetDiagnoseActivity.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_diagnose_activity);

        TitleBarLayout titleBarLayout = findView(R.id.net_diagnose_title_bar);
        titleBarLayout.setTitle("网络检测");
        startLayout = findView(R.id.start_layout);
        startButton = findView(R.id.start_net_diagnose);
        startButton.setOnClickListener(this);
        contentView = findView(R.id.content_view);
        contentContainer = findView(R.id.content_view_container);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        showFileLocationButton = findView(R.id.show_file_location);
        sendReportButton = findView(R.id.send_report);
        showFileLocationButton.setOnClickListener(this);
        sendReportButton.setOnClickListener(this);


    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = findViewById(id);
        return view == null ? null : (T) view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_net_diagnose:
                contentView.setText("");
                sendReportButton.setVisibility(View.VISIBLE);
                showFileLocationButton.setVisibility(View.VISIBLE);

                // A new runner is built on each start press, replacing the previous one that the
                // other buttons and finish refer to.
                diagnoser = new DiagnosisRunner(this, DomainConfig.config, new Diagnoser.DiagnoseListener() {
                    @Override
                    public void onLog(String log) {
                        startOutputPolling();
                        synchronized (pendingOutput) {
                            pendingOutput.append(log);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Polling stops before the final drain so that the remaining text, and
                        // then the closing line, are appended after everything already shown.
                        stopOutputPolling();
                        final String remainInfo = drainOutput();
                        if (!TextUtils.isEmpty(remainInfo)) {
                            appendOutput(remainInfo);
                        }
                        appendOutput("检测结束");
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setScrollLocked(true);
                            }
                        }, 500);

                    }
                });
                diagnoser.startDiagnose();
                startLayout.setVisibility(View.GONE);
                break;
            case R.id.show_file_location:
                // While the runner is still working, a toast asks the user to wait instead of
                // reporting a path that may not exist yet.
                if(diagnoser.isRunning()){
                    ToastUtil.show(NetDiagnoseActivity.this , "正在检测，请稍候");
                    return;
                }
                String reportPath = diagnoser.getReportPath();
                ToastUtil.show(NetDiagnoseActivity.this , TextUtils.isEmpty(reportPath) ? "未生成报告文件！" : reportPath);
                break;
            case R.id.send_report:
                if(diagnoser.isRunning()){
                    ToastUtil.show(NetDiagnoseActivity.this , "正在检测，请稍候");
                    return;
                }
                String path = diagnoser.getReportPath();
                if(TextUtils.isEmpty(path)){
                    ToastUtil.show(NetDiagnoseActivity.this , "未生成报告文件！");
                    return;
                }
                Uri uri = Uri.fromFile(new File(path));
                Intent send = new Intent();
                send.setAction(Intent.ACTION_SEND);
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.setType("*/*");
                startActivity(Intent.createChooser(send, "发送到"));
                break;
        }
    }

    /**
     * 开启轮训线程
     */
    private void startOutputPolling() {
        // Locks on the activity so concurrent onLog calls cannot both see a null thread and start
        // two pollers.
        synchronized (this) {
            if (diagnoseThread == null) {
                running = true;

                diagnoseThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Every 300 ms, buffered log text is drained on the main thread, in order
                        // with onLog and onComplete. Many small logs become one TextView append.
                        while (running) {
                            try {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String printInfo = drainOutput();
                                        if (!TextUtils.isEmpty(printInfo)) {
                                            appendOutput(printInfo);
                                        }
                                    }
                                });
                            } catch (Throwable e) {
                                e.printStackTrace();
                                continue;
                            }
                            try {
                                Thread.sleep(300);
                            } catch (Throwable ignore) {
                            }
                        }
                    }
                });
                diagnoseThread.start();
            }
        }
    }

    private void stopOutputPolling() {
        synchronized (this) {
            // Clearing running ends the loop at its next check, interrupt cuts short the 300 ms
            // sleep, and nulling the field lets a later onLog start a fresh thread.
            running = false;
            if (diagnoseThread != null) {
                diagnoseThread.interrupt();
                diagnoseThread = null;
            }
        }
    }

    private void setScrollLocked(final boolean lock) {
        contentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The result is the inverse of lock; returning true would consume the touch before
                // the container handles it, and onComplete passes true, so this returns false and
                // the container still scrolls.
                return !lock;
            }
        });
    }

    private void appendOutput(String data) {
        contentView.append(data);

        // The scroll to the bottom is posted rather than run directly, so it executes in a later
        // main-thread message after this append returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                contentContainer.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Reads and empties the buffer in one locked step, so text appended by onLog meanwhile is
     * neither lost nor shown twice; an empty buffer gives "".
     */
    private String drainOutput() {
        synchronized (pendingOutput) {
            if (pendingOutput.length() <= 0) {
                return "";
            }
            String ret = pendingOutput.toString();
            pendingOutput.delete(0, pendingOutput.length());
            return ret;
        }
    }


    @Override
    public void finish() {
        super.finish();
        // diagnoser is still null if start was never pressed.
        if(diagnoser != null){
            diagnoser.reset();
        }
    }
}
