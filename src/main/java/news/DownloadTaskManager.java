/*
 * Keeps the in-memory map of download tasks keyed by download id, restored from DownloadTaskStore
 * when constructed. Restoring turns tasks that were in status 2 or 3 into paused (4) and
 * installing (10) back into start-install (9). It also deletes from storage every task that fails
 * isTaskValid or comes after the first 20 in ascending createTime order. addTask writes one task
 * through to storage at once, and persistAll rewrites every mapped task.
 */
package news;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskManager {
    /**
     * app task map
     */
    private final Map<String, DownloadEntry> taskMap = new ConcurrentHashMap<>(); // downloadId,->task
    private final Context context;
    public DownloadTaskManager(Context ctx) {
        this.context = ctx;
        List<DownloadEntry> tasks = DownloadTaskStore.loadTasks(this.context);
        
        // 检查状态，这里count用于控制下载的最大数目
        int count = 0;
        for (Iterator<DownloadEntry> iterator = tasks.iterator(); iterator.hasNext();) {
        	count++;
            DownloadEntry task = iterator.next();
            if (task != null) {
            	// 2、3 -> 4（暂停）；10（安装中）-> 9（开始安装）
            	if ((task.status == 2)
            			|| ((task.status == 3))) {
            		task.status = 4;
            		task.retryCount = 1;
            	} else if (task.status == 10) {
            		task.status = 9;
            	}
            	
            	// count advances for every element, nulls included, and an invalid task still uses
            	// up a place. For example, with 25 stored tasks the 5 newest are removed.
            	if (!isTaskValid(task) || count > 20) {
            		iterator.remove();
            		if (task.info != null) {
            			DownloadTaskStore.removeTask(this.context, task.info.downloadId);
            		}
            	}
            }
        }
        
        // build task map
        if (tasks != null && tasks.size() > 0) {
            for (DownloadEntry task : tasks) {
                if (task != null && task.info != null && !TextUtils.isEmpty(task.info.downloadId)) {
                     taskMap.put(task.info.downloadId, task);
                }
            }
        }
    }
    
    public void persistAll() {
    	String data;
    	for (Map.Entry<String, DownloadEntry> e : taskMap.entrySet()) {
    		DownloadEntry entry = e.getValue();
    		// Each task is stored under its own info.downloadId, not under the map key, and info
    		// is dereferenced without a null check.
    		data = entry.toJsonString();
    		DownloadTaskStore.saveTask(context, entry.info.downloadId, data);
    	}
    }
    
	public Map<String, DownloadEntry> getTaskMap() {
		return taskMap;
	}
	
    /**
     * A newly created task is returned but not put in the map; it stays untracked until addTask.
     * Only serviceType 1 records the current network type.
     */
    public DownloadEntry getOrCreateTask(int serviceType, String downloadId, DownloadInfo info) {
        DownloadEntry task = taskMap.get(downloadId);
        if (task == null) {
            task = createTask(info);
            if (task != null && serviceType == 1) {
                task.networkType = NetworkUtils.getNetworkType(context);
            }
        }
        return task;
    }
    
    public void addTask(DownloadEntry task) {
        if (task != null) {
        	taskMap.put(task.info.downloadId, task);
            String data = task.toJsonString();
            DownloadTaskStore.saveTask(context, task.info.downloadId, data);
        }
    }    
    
    // private

    private DownloadEntry createTask(DownloadInfo downloadInfo) {
        DownloadEntry task = new DownloadEntry();
        task.info = downloadInfo;
        // For example, package com.example.app gives com.example.app_<current millis>_.apk.
        if (TextUtils.isEmpty(task.apkName)) {
            task.apkName = downloadInfo.packageName + "_" + System.currentTimeMillis() + "_" + ".apk";
        }
        return task;
    }

    /**
     * check if restore task is valid or not
     */
    private boolean isTaskValid(DownloadEntry task) {
        if (task == null || task.info == null) {
            return false;
        }
        if ((task.status == 8 || task.status == 9)
                && !new File(task.filePath).exists()) { 
            // check if file exist
            return false;
        }
        if (task.status == 12
                && !PackageUtil.isInstalled(context, task.info.packageName)) { 
            // check if task has been installed
            return false;
        }
        return true;
    }
}
