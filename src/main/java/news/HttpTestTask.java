/*
 * Measures a plain HTTP exchange with one host. It first checks that a host is given and a network
 * is available, then opens a raw socket to port 80 through DiagnoseTargets. It writes a minimal
 * HTTP/1.1 GET for "/", reads the whole response, and publishes the elapsed time and the raw
 * response text. A failure is published as an error and leaves success unset, and the streams and
 * socket are closed in either case.
 */
package news;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

@SuppressWarnings("unused")
public class HttpTestTask extends NetDiagnosticTask {

    private String host;

    public HttpTestTask(String host) {
        this.host = host;
    }

    @Override
    protected TaskResult runTask() {
        Log.d("HttpTestTask", "doExec entry!");
        TaskResult taskResult = new TaskResult();

        if (TextUtils.isEmpty(host)) {
            taskResult.message = "未指定host\n";
        } else if (!isNetAvailable()) {
            taskResult.message = "没有可用的网络链接";
        } else {
            Socket socket = null;
            OutputStream out = null;
            InputStream in = null;

            try {
                socket = new Socket(DiagnoseTargets.host(host), DiagnoseTargets.port(80));
                // Each blocking read may wait at most 15 seconds. A slower server raises a
                // timeout, which the catch below reports.
                socket.setSoTimeout(15 * 1000);

                out = socket.getOutputStream();
                in = socket.getInputStream();

                publishMessage(FLAG_ALL, "", "发送HTTP GET请求到: ", host, "\n");
                StringBuilder req = new StringBuilder();
                req.append("GET / HTTP/1.1\r\n");
                req.append("Host: ").append(host).append("\r\n");
                // the response is read until the server closes the connection
                req.append("Connection: close\r\n");
                req.append("\r\n");

                // The clock starts after the connection is made, so the reported time covers
                // sending the request and reading to end of stream, not the TCP connect.
                long start = System.currentTimeMillis();
                out.write(req.toString().getBytes());
                out.flush();

                byte[] buf = new byte[4096];
                int c;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // read returns -1 once the server closes the connection, which ends the loop. The
                // full response is buffered in memory before anything is published.
                while ((c = in.read(buf)) > 0) {
                    bos.write(buf, 0, c);
                }
                java.lang.String strResp = bos.toString();
                strResp = new String(bos.toByteArray());
                long time = System.currentTimeMillis() - start;

                publishMessage(FLAG_ALL, "", "HTTP服务器响应（耗时：", time, "ms）:\n");
                publishMessage(FLAG_ALL, "", strResp, "\n");

                taskResult.success = true;
            } catch (Throwable t) {
                t.printStackTrace();

                Log.d("HttpTestTask", "exec error: " + t);
                publishMessage(FLAG_ALL, "ERROR_HttpTestTask", "exec error: ", t, "\n");
            } finally {
                // Each close sits in its own try, so a failure closing one resource does not skip
                // closing the others.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Throwable t) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Throwable t) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }

        return taskResult;
    }
}
