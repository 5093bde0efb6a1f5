package com.qihoo360.news.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import news.AppAdItem;
import news.AppDownloadLauncher;
import news.AppTemplate;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.DownloadEntry;
import news.DownloadTaskStore;
import news.Md5Utils;
import news.TestAds;
import news.WithAdStandIns;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends WithAdStandIns {
    /** The download events the app's views receive. */
    static class Events implements ApullContainerListener {
        final List<String> seen = new CopyOnWriteArrayList<String>();
        final List<Integer> progress = new CopyOnWriteArrayList<Integer>();

        public void onDownload(String id) { seen.add("download"); }
        public void onProgressUpdate(String id, int p) { progress.add(p); }
        public void onDownloadFinished(String id) { seen.add("finished"); }
        public void onDownloadFailed(String id, int errorCode) { seen.add("failed"); }
        public void onDownloadPaused(String id) { seen.add("paused"); }
        public void onDownloadResumed(String id) { seen.add("resumed"); }
        public void onDownloadCanceled(String id) { seen.add("canceled"); }
        public void onStartInstallApk(String id) { seen.add("install"); }
        public void onInstallingApk(String id) { seen.add("installing"); }
        public void onApkInstalled(String id, int installType) { seen.add("installed"); }
        public void onApkInstallFailed(String id) { seen.add("install failed"); }
    }

    private static void runUntil(Events events, String event) throws InterruptedException {
        for (int i = 0; i < 400 && !events.seen.contains(event); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        assertTrue(event + " in " + events.seen, events.seen.contains(event));
    }

    @Test
    public void advertisedAppDownloadsInSlicesAndResumesAfterAPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        ApullListenerRegistry.addDownloadListener(events);
        AppTemplate advert = (AppTemplate) TestAds.load(app, 20000, 1, "hall").get(0);
        AppAdItem item = advert.getFirstApp();

        AppDownloadLauncher.startDownload(app, advert, item);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 400 && (events.progress.isEmpty() || events.progress.get(events.progress.size() - 1) < 40); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }

        AppDownloadLauncher.pauseDownload(app, advert, item);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        runUntil(events, "paused");
        long sentBeforePause = ads.getFileBytesSent();
        int progressAtPause = events.progress.get(events.progress.size() - 1);
        assertTrue("paused at " + progressAtPause + "%", progressAtPause >= 40 && progressAtPause < 100);

        AppDownloadLauncher.startDownload(app, advert, item);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        runUntil(events, "finished");

        DownloadEntry entry = DownloadTaskStore.loadTasks(app).get(0);
        byte[] expected = ads.getAppBytes();
        assertEquals(expected.length, new File(entry.filePath).length());
        assertArrayEquals(expected, Files.readAllBytes(new File(entry.filePath).toPath()));
        assertEquals(expected.length, entry.totalSize);
        assertTrue("only the rest was fetched after the pause: " + sentBeforePause + " then " + ads.getFileBytesSent() + " at " + progressAtPause,
                ads.getFileBytesSent() < expected.length + sentBeforePause / 2);
        assertTrue(events.progress.size() >= 2);
        assertEquals(item.fileMd5, Md5Utils.md5(expected));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }
}
