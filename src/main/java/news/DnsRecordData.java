/*
 * Base class for the RDATA decoders. decode picks a subclass by type code, creates it reflectively
 * and runs parse, which wraps the RDATA slice in a bounded stream and calls the subclass's
 * parseData. Subclasses report values through putField, which fills a full field map and, for
 * essential values, a summary map as well. getFields and getSummaryFields format these maps as
 * key: value lines.
 */
package news;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class DnsRecordData {
    private HashMap<String, String> fields = new HashMap<>();
    private HashMap<String, String> summaryFields = new HashMap<>();
    private boolean valid = false;

    public static DnsRecordData decode(int type, byte[] bytes, int offset, int length) {
        try {
            // For an unknown type code fromCode returns null, so this line throws and the catch
            // below leads to a null result.
            Class<? extends DnsRecordData> clazz = DnsConstants.DnsType.fromCode(type).getRecordClass();

            if (clazz != null) {
                // newInstance needs an accessible no-argument constructor in each subclass.
                DnsRecordData data = clazz.newInstance();
                data.parse(bytes, offset, length);
                return data;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNSRRData", "decode error: ", t);
        }
        return null;
    }

    public final String getFields() {
        return formatMap(fields);
    }

    public final String getSummaryFields() {
        return formatMap(summaryFields);
    }

    public final void parse(byte[] src, int offset, int len) {
        // Bounding the stream to len lets subclasses use available() as the number of RDATA bytes
        // left. src is still passed whole so names can follow compression pointers.
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(src, offset, len));
        parseData(stream, src);
    }

    protected abstract void parseData(DataInputStream dataInputStream, byte[] bytes);

    protected final void setValid(boolean v) {
        valid = v;
    }

    protected final void putField(boolean essential, String key, String value) {
        // fields takes only non-empty keys, while summaryFields takes every essential entry,
        // including one with an empty key.
        if (!TextUtils.isEmpty(key)) {
            fields.put(key, value);
        }
        if (essential) {
            summaryFields.put(key, value);
        }
    }

    private String formatMap(Map<String, String> map) {
        String content = "";
        if (!map.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Lines come out in HashMap iteration order, not in the order putField was called. A
            // null or empty value prints just the key.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String v = entry.getValue();
                sb.append(entry.getKey());
                if (!TextUtils.isEmpty(v)) {
                    sb.append(": ").append(v);
                }
                sb.append("\n");
            }
            content = sb.toString();
        }
        return content;
    }
}
