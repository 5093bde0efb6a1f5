/*
 * Packs and unpacks the 16-bit flags word of a DNS header, keeping one int field per bit group,
 * and renders the fields as text. parse or load splits a short into fields, empty gives all zeros
 * for building a request, and toShort reassembles the word. describe and describeResponse build
 * labels through the private lookup helpers. The fields are public and are not masked, so a value
 * wider than its bit group would overlap neighbouring bits in toShort.
 */
package news;

/**
 * DNS 请求/响应的“标志位”（Flags） 二进制位解析器
 */
public class DnsFlags {

    public int qr;   //最高位的 qr bit,用于标识是 DNS 查询（qr=0）还是 DNS 响应（qr=1）
    public int opcode;               // 4 Bits
    public int authoritative;
    public int truncated;
    public int recursionDesired;
    public int recursionAvailable;
    public int zero;                 // 3 Bits
    public int rcode;                // 4 Bits

    /**
     * Indexed by rcode; rcodes 5 to 15 fall outside the array and rcodeName reports them as
     * unknown.
     */
    private static final String RCODE_NAMES[] = {
            "No error", "Format error", "Server failure", "Name Error", "Not Implemented"
    };

    private static final String OPCODE_NAMES[] = {
            "QUERY", "IQUERY", "STATUS"
    };

    /**
     * 工厂方法，用于创建一个DnsFlags对象
     */
    public static DnsFlags parse(short flags) {
        DnsFlags dnsFlags = new DnsFlags();
        dnsFlags.load(flags);
        return dnsFlags;
    }

    /**
     * 工厂方法，用于创建一个空的DnsFlags对象，初始所有字段值为0
     */
    public static DnsFlags empty() {
        return new DnsFlags();
    }

    public short toShort() {
        short value = 0;
        // Each field is shifted to its bit position and OR-ed in, then the int is narrowed to a
        // short, so qr=1 gives a negative short. Example: only rd=1 gives 0x0100, which is 256.
        value = (short) (
                qr << 15 |
                        opcode << 11 |
                        authoritative << 10 |
                        truncated << 9 |
                        recursionDesired << 8 |
                        recursionAvailable << 7 |
                        zero << 4 |
                        rcode
        );
        return value;
    }

    /**
     * 根据协议最高16位的Flags数据,加载解析到flag当前对象中
     */
    public void load(short flags) {
        // The short is sign-extended to int, but the positive mask keeps only bits 12 to 15, and
        // shifting by 15 leaves just the top bit; for example 0x8180 gives qr=1.
        qr = (flags & 0b1111_0000_0000_0000) >> 15;
        // Continuing 0x8180, a typical response word: opcode 0, aa 0, tc 0, rd 1 from bit 8, ra 1
        // from bit 7, z 0 and rcode 0.
        opcode = (flags & 0b0111_1000_0000_0000) >> 11;
        authoritative = (flags & 0b0000_0100_0000_0000) >> 10;
        truncated = (flags & 0b0000_0010_0000_0000) >> 9;
        recursionDesired = (flags & 0b0000_0001_0000_0000) >> 8;
        recursionAvailable = (flags & 0b0000_0000_1000_0000) >> 7;
        zero = (flags & 0b0000_0000_0111_0000) >> 4;
        rcode = flags & 0b0000_0000_0000_1111;
    }

    /**
     * Produces one line per flag, except that qr shares its line with opcode.
     */
    public String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append("qr=").append(qr).append(" ");
        builder.append("opcode=").append(opcode).append(" ").append(opcodeName(opcode)).append("\n");
        builder.append("aa=").append(authoritative).append(" ").append(authoritativeName(authoritative)).append("\n");
        builder.append("tc=").append(truncated).append(" ").append(truncatedName(truncated)).append("\n");
        builder.append("rd=").append(recursionDesired).append(" ").append(recursionDesiredName(recursionDesired)).append("\n");
        builder.append("ra=").append(recursionAvailable).append(" ").append(recursionAvailableName(recursionAvailable)).append("\n");
        builder.append("z=").append(zero).append("\n");
        builder.append("rcode=").append(rcode).append(" ").append(rcodeName(rcode)).append("\n");
        return builder.toString();
    }

    /**
     * 输出简要信息
     */
    public String describeResponse() {
        // For a response (qr=1) this reports authority, recursion availability and the rcode name;
        // for a query it reports only whether recursion was desired.
        StringBuilder builder = new StringBuilder();
        if (qr == 1) {
            builder.append(authoritativeName(authoritative)).append("|");
            builder.append(recursionAvailableName(recursionAvailable)).append("\n");
            builder.append(rcodeName(rcode)).append("\n");
        } else {
            builder.append(recursionDesiredName(recursionDesired)).append("\n");
        }
        return builder.toString();
    }

    /* 解释 opcode 标志的意义 */
    private String opcodeName(int code) {
        // opcode holds 4 bits, so codes 3 to 15 reach the fallback text.
        if (0 <= code && code < OPCODE_NAMES.length) {
            return OPCODE_NAMES[code];
        }
        return "Unknow op (" + code + ")";
    }

    /* 解释 rcode 标志的意义 */
    private String rcodeName(int code) {
        if (0 <= code && code < RCODE_NAMES.length) {
            return RCODE_NAMES[code];
        }
        return "UNKnown";
    }

    /* 解释 authoritative 标志的意义 */
    private String authoritativeName(int code) {
        // Any value other than 1, including an out-of-range one, is reported as the negative
        // label; the helpers below follow the same rule.
        return (1 == code) ? "Authoritative" : "Inauthoritative";
    }

    /* 解释 truncated 标志的意义 */
    private String truncatedName(int code) {
        return (1 == code) ? "Truncated" : "NotTruncated";
    }

    /* 解释 recursionDesired 标志的意义 */
    private String recursionDesiredName(int code) {
        return (1 == code) ? "RecursionDesired" : "RecursionNotDesired";
    }

    /* 解释 recursionAvailable 标志的意义 */
    private String recursionAvailableName(int code) {
        return (1 == code) ? "RecursionAvailable" : "RecursionNotAvailable";
    }
}
