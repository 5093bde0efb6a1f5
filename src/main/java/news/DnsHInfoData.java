/*
 * Reads HINFO RDATA as two length-prefixed strings and publishes both as essential fields.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsHInfoData extends DnsRecordData {
    public String cpu;
    public String os;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            // The order matters: the CPU string comes before the OS string in the data.
            cpu = DnsUtils.readString(dataInputStream, bytes);
            os = DnsUtils.readString(dataInputStream, bytes);

            putField(true, "CPU", cpu);
            putField(true, "OS", os);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS13HInfoData", "doInit error: ", t);
        }
    }
}
