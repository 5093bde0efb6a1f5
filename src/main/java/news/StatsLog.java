/*
 * Keeps a process-wide, lazily created list of the most recent statistic records, each a delay
 * with HTTP and network status codes. The records can be serialized to a JSON array string or to
 * its Base64 form.
 */
package news;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Statistics log
 */
public class StatsLog {
    private static List<StatRecord> records;

    /**
     * Appends first and then trims from the front: after a sixth call the oldest record is
     * removed, leaving the five newest in insertion order.
     */
    public static void addRecord(long timeDelay, int httpStatus, int netStatus) {
        if (records == null) {
            records = new ArrayList<>();
        }
        StatRecord record = new StatRecord();
        record.timeDelay = timeDelay;
        record.httpStatus = httpStatus;
        record.netStatus = netStatus;
        records.add(record);
        // keep only the latest five records
        while (records.size() > 5) {
            records.remove(0);
        }
    }

    /**
     * Before the first addRecord the list is null and an empty string comes back instead of "[]";
     * otherwise records are written oldest first.
     */
    public static String toJsonString() {
        if (records == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            JsonUtil.add(array, records.get(i).toJson());
        }
        return array.toString();
    }

    /**
     * Encodes the bytes of the JSON text in the platform default charset with NO_WRAP, so the
     * result has no line breaks.
     */
    public static String toBase64() {
        return String.valueOf(Base64.encodeToString(toJsonString().getBytes(), Base64.NO_WRAP));
    }

    public static class StatRecord {
        // time delay
        public long timeDelay;
        // http status
        public int httpStatus;
        // network status
        public int netStatus;

        public static int KIND_A = 1;
        public static int KIND_B = 2;
        public static int KIND_C = 3;
        public static int KIND_D = 4;

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            JsonUtil.put(json, "time_delay", timeDelay);
            JsonUtil.put(json, "http_status", httpStatus);
            JsonUtil.put(json, "net_status", netStatus);
            return json;
        }
    }
}
