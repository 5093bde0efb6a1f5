/*
 * Reads NS RDATA as one domain name under the NSDNAME key. On failure it prints the stack trace
 * and the data stays invalid.
 */
package news;

import java.io.DataInputStream;

public class DnsNsData extends DnsRecordData {
    public String nameServer;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            nameServer = DnsUtils.readName(dataInputStream, bytes);

            putField(true, "NSDNAME", nameServer);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
