/*
 * Reads PTR RDATA as one domain name under the PTRDNAME key as an essential field. On a read error
 * it logs and the data stays invalid.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsPtrData extends DnsRecordData {
    public String pointerName;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            pointerName = DnsUtils.readName(dataInputStream, bytes);

            putField(true, "PTRDNAME", pointerName);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS12PTRData", "doInit error: ", t);
        }
    }
}
