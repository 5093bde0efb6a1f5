/*
 * Reads MF RDATA as a single domain name and stores it under the MADNAME key as an essential
 * field. On a read error it logs and the data stays invalid.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsMfData extends DnsRecordData {
    private String mailDestination;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            mailDestination = DnsUtils.readName(dataInputStream, bytes);

            putField(true, "MADNAME", mailDestination);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS4MFData", "doInit error: ", t);
        }
    }
}
