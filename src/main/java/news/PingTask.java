/*
 * Runs "ping -c 3" against the host through runCommand and publishes the output indented by one
 * unit. success is set whenever the command returns, whatever the output says.
 */
package news;

import android.text.TextUtils;
import android.util.Log;

public class PingTask extends NetDiagnosticTask {

    private String host;

    public PingTask(String host) {
        this.host = host;
    }

    @Override
    protected TaskResult runTask() {
        Log.d("PingTask", "doExec entry!");
        // The header is published before the checks, so it appears even when the host is empty.
        publishMessage(FLAG_ALL, "", "ping ", host, ":\n");
        TaskResult taskResult = new TaskResult();

        if (TextUtils.isEmpty(host)) {
            taskResult.message = "未指定host\n";
        } else if (!isNetAvailable()) {
            taskResult.message = "没有可用的网络链接";
        } else {
            String cmd = "ping -c 3 " + DiagnoseTargets.host(host);
            String result = runCommand(cmd) + "\n";
            publishMessage(FLAG_ALL, "", TextIndenter.indentText(result, 1));

            taskResult.success = true;
        }

        return taskResult;
    }
}
