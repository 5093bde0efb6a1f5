/*
 * Tracks downloaded packages through installation. addTask stores an entry under its package name,
 * tells the listener, and opens the system installer for the entry's file. A dynamically
 * registered receiver watches package broadcasts; when an added package matches a tracked name, it
 * reports the entry as removed and drops it from the map. unregister releases that receiver.
 */
package news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkInstallManager {
	private final Context context;
	private final WeakHandler handler;
	private final InstallListener listener;
	
	
	/**
	 * Keyed by package name, so adding an entry whose name is already present replaces the earlier
	 * one; both addTask and the broadcast callback read and write it.
	 */
	private Map<String, DownloadEntry> taskMap = new ConcurrentHashMap<String, DownloadEntry>(); // packageName,->task
	private PackageReceiver receiver;
	
	public interface InstallListener {
	    public void onTaskAdded(DownloadEntry task);
	    public void onTaskInstalling(DownloadEntry task);
	    public void onTaskRemoved(DownloadEntry task);
	}
	
    static class WeakHandler extends Handler {
        final WeakReference<ApkInstallManager> ownerRef;

        public WeakHandler(ApkInstallManager owner) {
            this.ownerRef = new WeakReference<ApkInstallManager>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
	
	public ApkInstallManager(Context ctx, InstallListener l) {
        this.context = ctx;
        this.listener = l;
        this.handler = new WeakHandler(this);
        // 注册安装监听广播
        try {
            if (receiver == null) {
                receiver = new PackageReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // Package broadcasts carry a package: URI, and without this scheme the filter
                // would match none of them.
                filter.addDataScheme("package");
                context.registerReceiver(receiver, filter);
            }
        } catch (Throwable e) {
        }
	}
	
	/**
	 * The entry is put in the map before the installer starts, so an add broadcast for it finds
	 * the entry.
	 */
	public void addTask(DownloadEntry task) {
		taskMap.put(task.info.packageName, task);
		this.listener.onTaskAdded(task);
		
		task.installType = 1;
		installApk(task);
	}
	
    /**
     * 注销安装监听广播
     */
    public void unregister() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Throwable e) {
        }
    }
	
    class PackageReceiver extends BroadcastReceiver {
        private PackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = null;
            Uri uri = intent.getData();
            if (uri != null) {
                // For a package: URI the scheme-specific part is the bare name, e.g.
                // "package:com.example.app" gives "com.example.app".
                packageName = uri.getSchemeSpecificPart();
            }
            
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            
            // Removal broadcasts pass the filter but are ignored here.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                onPackageAdded(packageName);
            }
        }
    }
    
    private void onPackageAdded(String packageName) {
        // Names that were never added through addTask find nothing and are ignored.
        DownloadEntry task = taskMap.get(packageName);
        if (task != null) {
            this.listener.onTaskRemoved(task);
            taskMap.remove(task.info.packageName);
        }
    }

    private void installApk(final DownloadEntry task) {	
    	// The listener hears installing at once, then onTaskAdded again 2000 ms later through the
    	// handler, whatever the install outcome by then.
    	this.listener.onTaskInstalling(task);
		// 等待2s
    	handler.postDelayed(new Runnable () {
            @Override
            public void run() {
        		listener.onTaskAdded(task);
            }
        }, 2000);
		
    	File file = new File(task.filePath);
    	
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    // The shareable URI plus the read-grant flag let the installer read the file, and NEW_TASK
	    // is needed because the context may not be an Activity.
	    intent.setDataAndType(FileUtil.getShareableUri(context, file), "application/vnd.android.package-archive");
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(intent);
    }
}
