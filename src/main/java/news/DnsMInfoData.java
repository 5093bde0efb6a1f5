/*
 * Reads MINFO RDATA as two consecutive domain names, the responsible mailbox and then the error
 * mailbox, each resolved against the whole message. Both are exposed as essential fields; on a
 * read failure it logs and the data stays invalid.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;

public class DnsMInfoData extends DnsRecordData {
    public String responsibleMailbox;
    public String errorMailbox;

    @Override
    protected void parseData(DataInputStream dataInputStream, byte[] bytes) {
        try {
            responsibleMailbox = DnsUtils.readName(dataInputStream, bytes);
            errorMailbox = DnsUtils.readName(dataInputStream, bytes);

            putField(true, "RMAILBX", responsibleMailbox);
            putField(true, "EMAILBX", errorMailbox);
            setValid(true);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNS14MInfoData", "doInit error: ", t);
        }
    }
}
