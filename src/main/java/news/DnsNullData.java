/*
 * Keeps NULL RDATA as raw bytes, taking everything left in the RDATA-bounded stream, and shows it
 * as a hex dump in an essential field.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsNullData extends DnsRecordData {
    private byte[] data;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            // available() equals the remaining RDATA length because parse bounds the stream to it.
            data = new byte[dataInputStream.available()];
            dataInputStream.read(data);
            putField(true, "content", DnsUtils.hexDump(data));
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS10NullData", "doInit error: ", t);
        }
    }
}
