/*
 * Decodes an A record's RDATA into dotted IPv4 text by reading four bytes as unsigned values, and
 * stores the result as an essential field.
 */
package news;

import java.io.DataInputStream;

public class DnsAData extends DnsRecordData {
    public String address;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            int[] addr = new int[4];
            for (int i = 0; i < 4; i++) {
                // Masking with 0xff turns a signed byte such as -64 into 192.
                addr[i] = (dataInputStream.readByte() & 0xff);
            }
            address = addr[0] + "." + addr[1] + "." + addr[2] + "." + addr[3];

            putField(true, "ADDRESS", address);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
