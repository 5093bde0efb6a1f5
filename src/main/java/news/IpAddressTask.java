/*
 * Fetches a fixed URL over HttpURLConnection with 30-second connect and read timeouts. It reads
 * the whole response body, decodes it with the platform default charset and publishes it under a
 * heading. Any exception is published as an error and leaves success unset.
 */
package news;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IpAddressTask extends NetDiagnosticTask {

    @Override
    protected TaskResult runTask() {
        TaskResult taskResult = new TaskResult();

        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL("http://login.example/index.php?o=User&m=showClientIP")
                    .openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            // For an error status such as 404, getInputStream throws, so the catch below reports
            // it instead of publishing a body.
            InputStream in = connection.getInputStream();

            byte[] buf = new byte[4096];
            int c;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((c = in.read(buf)) > 0) {
                bos.write(buf, 0, c);
            }

            String s = new String(bos.toByteArray());
            publishMessage(FLAG_ALL, "", "IP地址", "\n");
            publishMessage(FLAG_ALL, "", s, "\n");

            in.close();

            taskResult.success = true;
        } catch (Exception e) {
            e.printStackTrace();

            publishMessage(FLAG_ALL, "ERROR_IP_Address_task", "exec error: ", e, "\n");
        }

        return taskResult;
    }
}
