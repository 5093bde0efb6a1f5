package com.app.net.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.app.StandIn;
import com.app.settings.AboutActivity;
import com.danji.game.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import news.ServerOverride;
import standin.ApiServer;
import standin.DiagnoseHosts;

@RunWith(RobolectricTestRunner.class)
public class NetDiagnoseActivityTest {

    private ApiServer api;
    private DiagnoseHosts hosts;

    @Before
    public void setUp() throws Exception {
        api = StandIn.start();
        ServerOverride.install();
        hosts = DiagnoseHosts.start(api);
        // the phone: a mounted SD card with room for the report, and its network's DNS server
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        ShadowSystemProperties.override("net.dns1", "127.0.0.1");
    }

    @After
    public void tearDown() {
        hosts.close();
        StandIn.stop(api);
    }

    /** Opens the page as a user does: six quick taps on the logo of the About page. */
    private NetDiagnoseActivity open() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        View logo = about.findViewById(R.id.about_logo);
        for (int i = 0; i < 6; i++) {
            logo.performClick();
        }
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(NetDiagnoseActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NetDiagnoseActivity.class, started).setup().get();
    }

    /** Starts the diagnosis and returns the page's text once it has ended. */
    private String diagnose(NetDiagnoseActivity page) throws Exception {
        page.findViewById(R.id.start_net_diagnose).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.start_layout).getVisibility());
        TextView content = page.findViewById(R.id.content_view);
        long end = System.currentTimeMillis() + 120_000;
        while (!content.getText().toString().contains("检测结束") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return content.getText().toString();
    }

    @Test
    public void runsEveryTaskAndShowsTheReport() throws Exception {
        NetDiagnoseActivity page = open();
        String text = diagnose(page);

        assertTrue(text, text.contains("品牌: "));                                  // basic info
        assertTrue(text, text.contains("网络接口列表:"));                            // network info
        assertTrue(text, text.contains("IP地址\n127.0.0.1"));                       // client address
        assertTrue(text, text.contains("ping host.example:"));
        assertTrue(text, text.contains("3 packets transmitted, 3 received"));      // the system's ping
        assertTrue(text, text.contains("Trace to host.example"));
        assertTrue(text, Pattern.compile("\\n\\s+1\\.\\s+127\\.0\\.0\\.1:\\n\\s+host\\.example\\n").matcher(text).find());
        assertFalse(text, text.contains(" 2. "));                                  // the host is hop 1
        assertTrue(text, text.contains("请求DNS服务器 127.0.0.1"));
        assertTrue(text, text.contains("CNAME: edge.host.example"));               // the answer's records
        assertTrue(text, text.contains("ADDRESS: 127.0.0.1"));
        assertTrue(text, text.contains("HTTP/1.1 200 OK"));
        assertTrue(text, text.contains("<title>host.example</title>"));
        assertTrue(text, text.contains("会话使用协议: TLSv1.2\n证书1:"));
        assertTrue(text, text.contains("subject: CN=host.example"));
        assertTrue(text, text.endsWith("检测结束"));

        page.findViewById(R.id.show_file_location).performClick();
        File report = new File(ShadowToast.getTextOfLatestToast());
        String saved = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("-----BEGIN CERTIFICATE-----"));                  // details kept in the file
        assertTrue(saved.contains("dump:"));
    }

    @Test
    public void aFailingTargetShowsAsFailed() throws Exception {
        api.refuse("login.example");
        hosts.stopTls();
        String text = diagnose(open());

        assertTrue(text, text.contains("[ERROR_IP_Address_task]exec error: "));
        assertTrue(text, text.contains("[ERROR_SSLTestTask]ssl test error: Connection refused"));
        assertTrue(text, text.contains("ADDRESS: 127.0.0.1"));                     // the others still run
        assertTrue(text, text.endsWith("检测结束"));
    }
}
