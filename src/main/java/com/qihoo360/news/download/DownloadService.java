package com.qihoo360.news.download;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import news.ApkInstallManager;
import news.DownloadBroadcaster2;
import news.DownloadEntry;
import news.DownloadFileChecker;
import news.DownloadInfo;
import news.DownloadTaskManager;
import news.Engine;
import news.SdkConfig;
import news.TaskQuery;

/**
 * Downloads app packages for ads and hands them to the installer. Started by
 * DownloadServiceStarter with "news_download_service_type_tag" 1 (start or go on), 2 (pause) or
 * 3 (cancel), the download id and the DownloadInfo as JSON. Files are fetched in slices by the
 * download engine into the app's download directory and resume where they stopped; a finished
 * file must match the expected size and MD5 before it is installed. Every status change is saved
 * and broadcast (DownloadBroadcaster2).
 */
public class DownloadService extends Service {
    private static final int POLL_MS = 500;

    private DownloadTaskManager taskManager;
    private ApkInstallManager installManager;
    private final Map<String, Integer> engineTasks = new ConcurrentHashMap<String, Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean polling;

    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            polling = false;
            poll();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Engine.getEngine().init(getFilesDir().getAbsolutePath(), false, SdkConfig.getMid(), null);
        taskManager = new DownloadTaskManager(this);
        installManager = new ApkInstallManager(this, new ApkInstallManager.InstallListener() {
            @Override
            public void onTaskAdded(DownloadEntry task) {
                update(task, 9);
            }

            @Override
            public void onTaskInstalling(DownloadEntry task) {
                update(task, 10);
            }

            @Override
            public void onTaskRemoved(DownloadEntry task) {
                update(task, 12);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int type = intent.getIntExtra("news_download_service_type_tag", 0);
            String downloadId = intent.getStringExtra("news_download_service_id_tag");
            DownloadInfo info = DownloadInfo.fromJsonString(intent.getStringExtra("news_download_service_args_tag"));
            if (!TextUtils.isEmpty(downloadId) && info != null) {
                info.downloadId = downloadId;
                if (type == 1) {
                    start(downloadId, info);
                } else if (type == 2) {
                    pause(downloadId);
                } else if (type == 3) {
                    cancel(downloadId);
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poller);
        for (Map.Entry<String, Integer> e : engineTasks.entrySet()) {
            Engine.getEngine().stopTask(e.getValue());
            DownloadEntry task = taskManager.getTaskMap().get(e.getKey());
            if (task != null && (task.status == 2 || task.status == 3)) {
                task.status = 4;
            }
        }
        engineTasks.clear();
        taskManager.persistAll();
        installManager.unregister();
        Engine.getEngine().uninit();
        super.onDestroy();
    }

    private void start(String downloadId, DownloadInfo info) {
        DownloadEntry task = taskManager.getOrCreateTask(1, downloadId, info);
        if (task == null || engineTasks.containsKey(downloadId)) {
            return;
        }
        if (task.filePath == null) {
            task.filePath = new File(downloadDir(), task.apkName).getAbsolutePath();
        }
        if (task.status == 8 || task.status == 9 || task.status == 11) {
            if (DownloadFileChecker.isFileComplete(task.filePath, task.info.size, task.info.fileMd5)) {
                installManager.addTask(task);
                return;
            }
        }
        if (TextUtils.isEmpty(task.info.fileUrl)) {
            update(task, 7);
            return;
        }
        Engine engine = Engine.getEngine();
        int id = engine.createTask(task.filePath, task.info.fileUrl);
        if (id == 0 || !engine.startTask(id)) {
            update(task, 7);
            return;
        }
        engineTasks.put(downloadId, id);
        update(task, 2);
        schedulePoll();
    }

    private void pause(String downloadId) {
        Integer id = engineTasks.remove(downloadId);
        DownloadEntry task = taskManager.getTaskMap().get(downloadId);
        if (id != null) {
            Engine.getEngine().stopTask(id);
        }
        if (task != null && (task.status == 1 || task.status == 2 || task.status == 3 || task.status == 5)) {
            update(task, 4);
        }
    }

    private void cancel(String downloadId) {
        Integer id = engineTasks.remove(downloadId);
        DownloadEntry task = taskManager.getTaskMap().remove(downloadId);
        if (id != null) {
            Engine.getEngine().deleteTask(id, true);
        }
        if (task != null) {
            if (task.filePath != null) {
                new File(task.filePath).delete();
            }
            task.status = 5;
            DownloadBroadcaster2.broadcastStatus(this, task);
            news.DownloadTaskStore.removeTask(this, downloadId);
        }
    }

    private void schedulePoll() {
        if (!polling) {
            polling = true;
            handler.postDelayed(poller, POLL_MS);
        }
    }

    /** Moves every running download on: progress, then verify and install, or retry and fail. */
    private void poll() {
        Engine engine = Engine.getEngine();
        TaskQuery query = new TaskQuery();
        for (Map.Entry<String, Integer> e : engineTasks.entrySet()) {
            DownloadEntry task = taskManager.getTaskMap().get(e.getKey());
            int id = e.getValue();
            if (task == null || !engine.queryTask(id, query)) {
                engineTasks.remove(e.getKey());
                continue;
            }
            if (query.totalLength > 0) {
                task.totalSize = query.totalLength;
                task.downloadedSize = query.downloadedLength;
            }
            if (query.state == TaskQuery.STATE_RUNNING) {
                if (task.totalSize > 0) {
                    update(task, 3);
                }
            } else if (query.state == TaskQuery.STATE_COMPLETE) {
                engineTasks.remove(e.getKey());
                engine.deleteTask(id, false);
                if (DownloadFileChecker.isFileComplete(task.filePath, task.info.size > 0 ? task.info.size : task.totalSize,
                        task.info.fileMd5)) {
                    update(task, 8);
                    installManager.addTask(task);
                } else {
                    new File(task.filePath).delete();
                    update(task, 7);
                }
            } else if (query.state == TaskQuery.STATE_FAILED) {
                engineTasks.remove(e.getKey());
                if (task.retryCount > 0) {
                    task.retryCount--;
                    if (engine.startTask(id)) {
                        engineTasks.put(e.getKey(), id);
                        continue;
                    }
                }
                engine.deleteTask(id, false);
                update(task, 7);
            }
        }
        if (!engineTasks.isEmpty()) {
            schedulePoll();
        }
    }

    private void update(DownloadEntry task, int status) {
        task.status = status;
        taskManager.addTask(task);
        DownloadBroadcaster2.broadcastStatus(this, task);
    }

    private File downloadDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
