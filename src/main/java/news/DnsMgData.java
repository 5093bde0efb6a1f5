/*
 * Reads MG RDATA as a single domain name and stores it under the MGMNAME key as an essential
 * field. On a read error it logs and the data stays invalid.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsMgData extends DnsRecordData {
    private String mailGroupName;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            mailGroupName = DnsUtils.readName(dataInputStream, bytes);

            putField(true, "MGMNAME", mailGroupName);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS8MGData", "doInit error: ", t);
        }
    }
}
