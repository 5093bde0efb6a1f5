/*
 * Reads a CNAME record's RDATA as one domain name and stores it as an essential field. The whole
 * message is passed so compression pointers resolve; on failure it logs and the data stays
 * invalid.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsCnameData extends DnsRecordData {
    public String canonicalName;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            canonicalName = DnsUtils.readName(dataInputStream, bytes);

            putField(true, "CNAME", canonicalName);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS5CNameData", "doInit error: ", t);
        }
    }
}
