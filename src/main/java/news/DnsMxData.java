/*
 * Reads MX RDATA as a 16-bit preference followed by the exchange domain name, and exposes both as
 * essential fields, with the number converted to text.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsMxData extends DnsRecordData {
    public int preference;
    public String exchange;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            // The preference comes before the name in RDATA, so this read must come first.
            preference = dataInputStream.readShort();
            exchange = DnsUtils.readName(dataInputStream, bytes);

            putField(true, "PREFERENCE", "" + preference);
            putField(true, "EXCHANGE", exchange);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS15MXData", "doInit error: ", t);
        }
    }
}
