/*
 * Parses one resource record: the owner name, type, class, TTL and RDATA length, and then hands
 * the RDATA bytes to a decoder chosen by type. The decoder reads its own stream over the same
 * array, bounded to rdlength, so the shared stream is moved past RDATA by skipping. describe lists
 * every header field plus all RDATA fields; summary leaves out class and RDLENGTH and shows only
 * the RDATA fields marked essential.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 *          +---------------------+
        |        NAME         |
        +---------------------+
        |        TYPE         |
        +---------------------+
        |       CLASS         |
        +---------------------+
        |        TTL          |
        +---------------------+
        |      RDLENGTH       |
        +---------------------+
        |       RDATA         |
        +---------------------+
 *
*/

public class DnsRecord {
    /**
     * True once all fixed fields are read and RDATA is handled. A failure part way leaves the
     * earlier fields set.
     */
    public boolean valid = false;
    public String name;
    public int type;
    public int dclass;
    public int ttl;
    public int rdlength;
    public DnsRecordData rdata;

    public static DnsRecord parse(DataInputStream stream, byte[] bytes) {
        DnsRecord r = new DnsRecord();
        r.readFrom(stream, bytes);
        return r;
    }

    public void readFrom(DataInputStream stream, byte[] bytes) {
        try {
            name = DnsUtils.readName(stream, bytes);
            type = stream.readShort() & 0xffff;
            dclass = stream.readShort() & 0xffff;
            // TTL is read as a signed 32-bit int.
            ttl = stream.readInt();
            // The short is read unsigned, matching the 16-bit RDLENGTH field.
            rdlength = stream.readShort() & 0xffff;

            // With a zero length no decoder runs and rdata stays null, which describe prints as
            // null.
            if (rdlength > 0) {
                // position of RDATA within the whole message buffer
                int rd_offset = bytes.length - stream.available();
                // decode returns null for a type without a record class or on failure, so rdata
                // can be null even when rdlength is positive.
                rdata = DnsRecordData.decode(type, bytes, rd_offset, rdlength);

                // Skipping keeps the shared stream aligned for the next record, however many bytes
                // the decoder actually consumed.
                stream.skip(rdlength);
            }
            valid = true;
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNSRRSection", "doInit error: ", t);
        }
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        {
            sb.append("NAME: ").append(name).append("\n");

            sb.append("TYPE: ");
            // fromCode returns null for codes it does not know; such a code is shown as its raw
            // number followed by Unknown.
            DnsConstants.DnsType type0 = DnsConstants.DnsType.fromCode(type);

            if (type0 == null) {
                sb.append(type).append(" (Unknown)");
            } else {
                sb.append(type0.getCode()).append(" ").append(type0.getName());
            }

            sb.append("\n");

            sb.append("CLASS: ");
            DnsConstants.DnsClass cls = DnsConstants.DnsClass.fromCode(dclass);
            if (cls == null) {
                sb.append(dclass).append(" (Unknown)");
            } else {
                sb.append(cls.getCode()).append(" ").append(cls.getLabel());
            }

            sb.append("\n");

            sb.append("TTL: ").append(ttl).append("\n");
            sb.append("RDLENGTH: ").append(rdlength).append("\n");

            sb.append("RDATA:\n");

            if (rdata != null) {
                sb.append(TextIndenter.indentText(rdata.getFields(), 1));
            } else {
                sb.append("null");
            }
            sb.append("\n");
        }

        return sb.toString();
    }

    public void writeTo(DataOutputStream stream) {

    }

    /**
     * Unlike describe, this leaves out class and RDLENGTH and shows only essential RDATA fields.
     * The result is never empty, since NAME is always written.
     */
    public String summary() {
        StringBuilder sb = new StringBuilder();
        {
            sb.append("NAME: ").append(name).append("\n");

            sb.append("TYPE: ");
            DnsConstants.DnsType type0 = DnsConstants.DnsType.fromCode(type);

            if (type0 == null) {
                sb.append(type).append(" (Unknown)");
            } else {
                sb.append(type0.getCode()).append(" ").append(type0.getName());
            }

            sb.append("\n");

            sb.append("TTL: ").append(ttl).append("\n");
            sb.append("RDATA:\n");

            if (rdata != null) {
                sb.append(TextIndenter.indentText(rdata.getSummaryFields(), 1));
            } else {
                sb.append("null");
            }
            sb.append("\n");
        }

        return sb.toString();
    }
}
