/*
 * Approximates a traceroute by running single pings with increasing TTL. For each hop from 1 to 30
 * it runs one ping, extracts the responding address and publishes it, stopping once the ping
 * statistics show the target answered. All raw outputs are collected and published at the end with
 * FLAG_STREAM. Once the host and network checks pass, success follows writeToStream, which returns
 * false only when an exception escapes.
 */
package news;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class TracerouteTask extends NetDiagnosticTask {

    private String host;

    public TracerouteTask(String host) {
        this.host = host;
    }

    @Override
    protected TaskResult runTask() {
        Log.d("TracerouteTask", "doExec entry!");
        TaskResult taskResult = new TaskResult();

        if (TextUtils.isEmpty(host)) {
            taskResult.message = "未指定host\n";
        } else if (!isNetAvailable()) {
            taskResult.message = "没有可用的网络链接";
        } else {
            taskResult.success = writeToStream(host);
            publishMessage(FLAG_ALL, "", "\n");
        }

        return taskResult;
    }

    private boolean writeToStream(String host) {
        try {
            int mobileTimeout = 15;
            int wifiTimeout = 10;
            boolean isWifi = isWifiNetwork();
            // The per-ping deadline is 10 seconds on Wi-Fi and 15 seconds otherwise.
            int w = isWifi ? wifiTimeout : mobileTimeout;

            publishMessage(FLAG_ALL, "", "Trace to ", this.host);
            publishMessage(FLAG_CALLBACK, "", "（此处可能比较耗时，请耐心等待）");
            publishMessage(FLAG_ALL, "", ":\n");

            // %d is left for the TTL. For w = 10 and hop 3, the formatted command is "ping -c 1 -w
            // 10 -t 3 " followed by the target. Locale.ENGLISH below keeps the digits ASCII.
            String cmd = "ping -c 1 -w " + w + " -t %d " + DiagnoseTargets.host(this.host);
            StringBuilder wireShark = new StringBuilder();
            for (int tt = 1; tt <= 30; ++tt) {
                publishMessage(FLAG_ALL, "", TextIndenter.indentText(tt + ". ", 1));
                String s = String.format(Locale.ENGLISH, cmd, tt);

                // The raw log records the deadline and TTL before each response, for example
                // "w10,t3 :".
                wireShark.append("w").append(w).append(",t").append(tt).append(" :\n");
                PingResult pp = parsePingOutput(runCommand(s));
                publishMessage(FLAG_ALL, "", TextIndenter.indentText(pp.hopAddress, 1), "\n");

                wireShark.append("响应：\n");
                wireShark.append(pp.rawOutput).append("\n");

                // Once the target is reached, its name is printed one unit deeper and the loop
                // ends; otherwise the loop runs through hop 30.
                if (pp.reached) {
                    publishMessage(FLAG_ALL, "", TextIndenter.indentText(this.host, 2), "\n");
                    break;
                }
            }
            publishMessage(FLAG_STREAM, "", "Trace原始数据:\n");
            publishMessage(FLAG_STREAM, "", TextIndenter.indentText(wireShark.toString(), 1));

            return true;
        } catch (Throwable t) {
            Log.e("TracerouteTask", "pingTrace error: ", t);
            publishMessage(FLAG_ALL, "ERROR_TracerouteTask", "pingTrace error:", t, "\n");
        }
        return false;
    }

    private PingResult parsePingOutput(String output) {
        PingResult pr = new PingResult();
        pr.rawOutput = output;

        if (!TextUtils.isEmpty(output)) {
            String[] lines = output.split("\n");
            if (null != lines && lines.length > 0) {
                for (String s : lines) {
                    String tmp = s.toLowerCase();
                    Log.d("TracerouteTask", "tmp: " + tmp);

                    if (tmp.contains("from")) {
                        int start = tmp.indexOf("from ");
                        start += "from ".length();
                        int end = tmp.indexOf(" ", start);
                        if (end > 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(s.substring(start, end));
                            start = end + 1;
                            end = tmp.indexOf(" ", start);
                            String s2;
                            if (end > 0) {
                                s2 = s.substring(start, end);
                            } else {
                                s2 = s.substring(start);
                            }
                            if (s2.startsWith("(")) {
                                sb.append(s2);
                            }

                            pr.hopAddress = sb.toString();
                        } else {
                            pr.hopAddress = s.substring(start);
                        }
                    }
                    // A summary line such as "1 packets transmitted, 0 received, 100% packet loss"
                    // marks the hop as reached unless it shows 100% loss.
                    if (tmp.contains("transmitted") && tmp.contains("received") && tmp.contains("loss")) {
                        pr.reached = !tmp.contains("100%");
                    }
                }
            }
        }

        return pr;
    }

    /**
     * Holds what one ping run yields. The empty-string defaults make indentText print nothing for
     * a hop with no "from" line.
     */
    static class PingResult {

        public boolean reached = false;
        public String hopAddress = "";
        public String rawOutput = "";

        private PingResult() {
        }
    }
}
