/*
 * Holds the six 16-bit fields of a DNS message header, reads them from a stream or builds them for
 * an outgoing query, and writes them back in wire order. read parses the id, the flags and then
 * four section counts. create sets up a query header with recursion desired and zero answer,
 * authority and additional counts. valid tells callers whether parsing got through all six fields,
 * and describe renders them with the flag text indented.
 */
package news;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * DNS 报文 header部分的读取与写入解析
 */
public class DnsHeaderSection {
    public int id;
    public DnsFlags flags;
    public int questionCount;
    public int answerCount;
    public int authorityCount;
    public int additionalCount;
    public boolean valid = false;

    /**
     * 从输入流中读取一个 DNS 请求/响应的 Header 部分
     */
    public static DnsHeaderSection read(DataInputStream in, byte[] packet) {
        DnsHeaderSection header = new DnsHeaderSection();
        header.readFrom(in, packet);
        return header;
    }

    public static DnsHeaderSection create(int id, int questionCount) {
        DnsHeaderSection header = new DnsHeaderSection();
        header.init(id, questionCount);
        return header;
    }

    /**
     * 从输入流中，读取到DNS响应或请求的header部分，并保存到当前对象中，读取失败时 valid 保持为 false
     */
    public void readFrom(DataInputStream in, byte[] packet) {
        //为什么要 &0xFFFF呢？因为java只有有符号数，必须转为无符号数
        //0xFFFF是16个二进制位的1
        try {
            // Reads must follow the wire layout exactly: ID, flags, QDCOUNT, ANCOUNT, NSCOUNT,
            // ARCOUNT, twelve bytes in total.
            this.id = in.readShort() & 0xFFFF;
            this.flags = DnsFlags.parse(in.readShort());
            this.questionCount = in.readShort() & 0xFFFF;
            this.answerCount = in.readShort() & 0xFFFF;
            this.authorityCount = in.readShort() & 0xFFFF;
            this.additionalCount = in.readShort() & 0xFFFF;
            // Set only after all six reads succeed. With fewer than 12 bytes a read throws, valid
            // stays false and the later fields keep their defaults; if the first read fails, flags
            // stays null.
            this.valid = true;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("DNSHeaderSection", "load error: ", e);
        }
    }

    /**
     * 初始化创建一个Header
     */
    public void init(int id, int questionCount) {
        this.valid = true;

        this.id = id;
        this.flags = DnsFlags.empty();
        // RD=1 asks the server to resolve recursively; every other flag bit stays zero, so toShort
        // gives 0x0100.
        this.flags.recursionDesired = 1;
        this.questionCount = questionCount;
        this.answerCount = 0;
        this.authorityCount = 0;
        this.additionalCount = 0;
    }

    /**
     * 把当前 header 字段的值，写入 DataOutputStream 输出流中
     */
    public void writeTo(DataOutputStream out) throws IOException {
        // writeShort emits the low 16 bits, so ints from 0 to 65535 round-trip with the masked
        // values produced by readFrom.
        out.writeShort(this.id);
        out.writeShort(this.flags.toShort());
        out.writeShort(this.questionCount);
        out.writeShort(this.answerCount);
        out.writeShort(this.authorityCount);
        out.writeShort(this.additionalCount);
    }

    public String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append("HEADER VALID: ").append(valid).append("\n");
        builder.append("ID: ").append(id).append("\n");
        builder.append("FLAGS: ").append("\n");
        builder.append(TextIndenter.indentText(flags.describe(), 1));
        builder.append("QDCOUNT: ").append(questionCount).append(" ");
        builder.append("ANCOUNT: ").append(answerCount).append(" ");
        builder.append("NSCOUNT: ").append(authorityCount).append(" ");
        builder.append("ARCOUNT: ").append(additionalCount).append("\n");
        return builder.toString();
    }

    /**
     * Brief form: response flags for a response, the recursion-desired flag for a query.
     */
    public String describeFlags() {
        StringBuilder builder = new StringBuilder();
        builder.append("FLAG:").append(flags.describeResponse());
        return builder.toString();
    }
}
