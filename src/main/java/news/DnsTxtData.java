/*
 * Reads TXT RDATA as a run of length-prefixed strings until the RDATA-bounded stream is empty,
 * then joins them as quoted text in one essential field.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;
import java.util.ArrayList;

public class DnsTxtData extends DnsRecordData {
    public ArrayList<String> texts = new ArrayList<>();

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            while (dataInputStream.available() > 0) {
                texts.add(DnsUtils.readString(dataInputStream, bytes));
            }

            StringBuilder sb = new StringBuilder();
            for (String s : texts) {
                // For example, the strings a and bc give "a" "bc" followed by a trailing space.
                sb.append("\"").append(s).append("\" ");
            }

            putField(true, "TXT-DATA", sb.toString());
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS16TxtData", "doInit error: ", t);
        }
    }
}
