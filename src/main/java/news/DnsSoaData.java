/*
 * Reads SOA RDATA in wire order: the primary server name, the responsible mailbox name, and then
 * five 32-bit counters. Every value goes to the full field map, but only the primary server is
 * marked essential, so summaries show MNAME alone.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsSoaData extends DnsRecordData {
    public String primaryServer;
    public String responsibleMail;
    public int serial;
    public int refresh;
    public int retry;
    public int expire;
    public int minimum;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            primaryServer = DnsUtils.readName(dataInputStream, bytes);
            responsibleMail = DnsUtils.readName(dataInputStream, bytes);
            // readInt is signed, so a counter above 2147483647 shows as a negative number.
            serial = dataInputStream.readInt();
            refresh = dataInputStream.readInt();
            retry = dataInputStream.readInt();
            expire = dataInputStream.readInt();
            minimum = dataInputStream.readInt();


            putField(true, "MNAME", primaryServer);
            putField(false, "RNAME", responsibleMail);
            putField(false, "SERIAL", "" + serial);
            putField(false, "REFRESH", "" + refresh);
            putField(false, "RETRY", "" + retry);
            putField(false, "EXPIRE", "" + expire);
            putField(false, "MINIMUM", "" + minimum);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS6SOAData", "doInit error: ", t);
        }
    }
}
