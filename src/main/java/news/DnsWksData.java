/*
 * Reads WKS RDATA: a four-byte IPv4 address, an unsigned protocol byte, and every remaining RDATA
 * byte as the bitmap. The address and protocol are essential fields; the bitmap, shown as hex,
 * appears only in the full field list.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsWksData extends DnsRecordData {
    public String address;
    public int protocol;
    public byte[] bitmap;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            int[] addr = new int[4];
            for (int i = 0; i < 4; i++) {
                addr[i] = (dataInputStream.readByte() & 0xff);
            }
            address = addr[0] + "." + addr[1] + "." + addr[2] + "." + addr[3];
            protocol = dataInputStream.readByte() & 0xff;

            // The bitmap has no length of its own; it is whatever the RDATA-bounded stream still
            // holds after the first five bytes.
            bitmap = new byte[dataInputStream.available()];
            dataInputStream.read(bitmap);

            putField(true, "ADDRESS", address);
            putField(true, "PROTOCOL", "" + protocol);
            putField(false, "BITMAP", DnsUtils.hexDump(bitmap));

            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS11WKSData", "doInit error: ", t);
        }
    }
}
