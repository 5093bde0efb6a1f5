/*
 * Sends start, pause and cancel requests to DownloadService as explicit Intents. Each request
 * carries a service type of 1, 2 or 3, the download id, and the Bundle's fields converted to
 * DownloadInfo JSON, then calls startService. Every exception is swallowed, so callers get no sign
 * that a request was not delivered.
 */
package news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.news.download.DownloadService;

public class DownloadServiceStarter {

    public static void startDownload(Context context, String downloadId, Bundle data) {
    
    	try {
	        DownloadInfo d = DownloadInfo.fromBundle(downloadId, data);
	        
	        Intent intent = new Intent(context, DownloadService.class);
	        // The service type tag is the only extra that differs among the three requests: 1
	        // start, 2 pause, 3 cancel.
	        intent.putExtra("news_download_service_type_tag", 1);
	        intent.putExtra("news_download_service_id_tag", downloadId);
	        intent.putExtra("news_download_service_args_tag", d.toJsonString());
	        context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void pauseDownload(Context context, String downloadId, Bundle data) {
    	try {
	        DownloadInfo d = DownloadInfo.fromBundle(downloadId, data);
	        
	        Intent intent = new Intent(context, DownloadService.class);
	        intent.putExtra("news_download_service_type_tag", 2);
	        intent.putExtra("news_download_service_id_tag", downloadId);
	        intent.putExtra("news_download_service_args_tag", d.toJsonString());
	        context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void cancelDownload(Context context, String downloadId, Bundle data) {
    	try {
	        DownloadInfo d = DownloadInfo.fromBundle(downloadId, data);
	        
	        Intent intent = new Intent(context, DownloadService.class);
	        intent.putExtra("news_download_service_type_tag", 3);
	        intent.putExtra("news_download_service_id_tag", downloadId);
	        intent.putExtra("news_download_service_args_tag", d.toJsonString());
	        context.startService(intent);
        } catch (Exception e) {
        }
    }
}
