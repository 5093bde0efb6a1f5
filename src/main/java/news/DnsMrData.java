/*
 * Reads MR RDATA as a single domain name and stores it under the NEWNAME key as an essential
 * field. On a read error it logs and the data stays invalid.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsMrData extends DnsRecordData {
    public String renamedDomain;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            renamedDomain = DnsUtils.readName(dataInputStream, bytes);

            putField(true, "NEWNAME", renamedDomain);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS9MRData", "doInit error: ", t);
        }
    }
}
