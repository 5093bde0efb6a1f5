/*
 * Persists download tasks as JSON strings in one SharedPreferences file, one entry per download
 * id. saveTask and removeTask each commit synchronously. loadTasks parses every string value,
 * skips values that do not parse, and returns the tasks sorted by createTime, oldest first.
 */
package news;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载任务的持久化存储
 */
public class DownloadTaskStore {
	private static final String TASK_FILE = "news_download_task_v2";
	
	private static final Comparator<DownloadEntry> TIME_COMPARATOR = new Comparator<DownloadEntry>() {
        @Override
        public int compare(DownloadEntry arg0, DownloadEntry arg1) {
            // Ordering follows the sign of the createTime difference after it is narrowed to int.
            return (int) (arg0.createTime - arg1.createTime);
        }
    };
    
    public static void saveTask(Context ctx, String downloadId, String data) {
    	SharedPreferences tasks = ctx.getSharedPreferences(TASK_FILE,
                0);
    	SharedPreferences.Editor ed = tasks.edit();
    	ed.putString(downloadId, data);
    	// commit() writes to disk before returning, so each call blocks its thread. The
    	// DownloadTaskManager constructor performs one such write per task it removes.
    	ed.commit();
    }

    public static void removeTask(Context ctx, String downloadId) {
    	SharedPreferences tasks = ctx.getSharedPreferences(TASK_FILE,
                0);
    	SharedPreferences.Editor ed = tasks.edit();
    	ed.remove(downloadId);
    	ed.commit();
    }
    
    /**
     * Always returns a new list, empty when nothing is stored. Callers may modify it without
     * touching storage.
     */
    public static List<DownloadEntry> loadTasks(Context ctx) {
    	// load tasks from file
    	List<DownloadEntry> tasks = new ArrayList<DownloadEntry>();
        SharedPreferences sp = ctx.getSharedPreferences(TASK_FILE,
                0);

        DownloadEntry task;
        Map<String, ?> all = sp.getAll();
        if (all != null && all.size() > 0) {
        	Iterator<?> iters = all.values().iterator();
        	while (iters.hasNext()) {
        		Object obj = iters.next();
        		// Non-string values in the file are ignored.
        		if (obj instanceof String) {
                    String data = (String) obj;
                    task = DownloadEntry.fromJsonString(data);
                    if (task != null) {
                    	tasks.add(task);
                    }
                }
        	}
        }
        
        Collections.sort(tasks, TIME_COMPARATOR);
        	
    	return tasks;
    }
}
