/*
 * Reads MB RDATA as a single domain name and stores it under the MADNAME key as an essential
 * field. On a read error it logs and the data stays invalid.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsMbData extends DnsRecordData {
    private String mailbox;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            mailbox = DnsUtils.readName(dataInputStream, bytes);

            putField(true, "MADNAME", mailbox);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS7MBData", "doInit error: ", t);
        }
    }
}
