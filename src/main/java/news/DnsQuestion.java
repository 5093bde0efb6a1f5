/*
 * Holds one question entry: a domain name plus unsigned 16-bit type and class codes. It is built
 * either from wire bytes through parse or from enum values through create. readFrom and writeTo
 * use the same field order, name, then type, then class. describe renders it as labelled lines and
 * toLine as one pipe-separated line.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *
 *  +---------------------+
    |        QNAME        |
    +---------------------+
    |        QTYPE        |
    +---------------------+
    |        QCLASS       |
    +---------------------+
 *
 */
public class DnsQuestion {
    /**
     * Set by a successful readFrom or by init. A failed read leaves it false, but any fields read
     * before the failure stay set.
     */
    public boolean valid = false;

    public String domainName;
    public int qtype;
    public int qclass;


    public static DnsQuestion parse(DataInputStream stream, byte[] bytes) {
        DnsQuestion r = new DnsQuestion();
        r.readFrom(stream, bytes);
        return r;
    }

    public static DnsQuestion create(String domain, DnsConstants.DnsType type, DnsConstants.DnsClass dnsClass) {
        DnsQuestion q = new DnsQuestion();
        q.init(domain, type, dnsClass);
        return q;
    }

    public void readFrom(DataInputStream stream, byte[] bytes) {
        try {
            domainName = DnsUtils.readName(stream, bytes);
            // Masking with 0xffff keeps codes above 32767 positive; bytes 0xFF 0xFF give 65535,
            // not -1.
            qtype = stream.readShort() & 0xffff;
            qclass = stream.readShort() & 0xffff;

            valid = true;
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("DNSQuerySection", "doInit error: ", t);
        }
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("QNAME: ").append(domainName).append("\n");

        sb.append("QTYPE: ").append(qtype).append(" ");
        sb.append(DnsConstants.DnsType.describeCode(qtype)).append("\n");

        sb.append("QCLASS: ").append(qclass).append(" ");
        sb.append(DnsConstants.DnsClass.describeCode(qclass)).append("\n");

        return sb.toString();
    }

    public void init(String domain, DnsConstants.DnsType dnsType, DnsConstants.DnsClass dnsClass) {
        valid = true;

        domainName = domain;
        qtype = dnsType.getCode();
        qclass = dnsClass.getCode();
    }

    public void writeTo(DataOutputStream stream) throws IOException {
        // writeName emits every label in full with no compression pointers.
        DnsUtils.writeName(domainName, stream);
        stream.writeShort(qtype);
        stream.writeShort(qclass);
    }

    /**
     * Gives the name, the type text and the class text joined by pipes and ending in a newline;
     * the texts come from describeCode.
     */
    public String toLine() {
        StringBuilder sb = new StringBuilder();
        sb.append(domainName).append("|");
        sb.append(DnsConstants.DnsType.describeCode(qtype)).append("|");
        sb.append(DnsConstants.DnsClass.describeCode(qclass)).append("\n");
        return sb.toString();
    }
}
