/*
 * Maps numeric DNS record type and class codes to enum constants with display names. Each record
 * type also names the DnsRecordData subclass that holds its data, while the query-only codes 252
 * to 255 carry none. Lookups scan values() linearly and return null for unknown codes, which
 * describeCode turns into an "Unknown (n)" label.
 */
package news;

public class DnsConstants {

    /* DNS 类型代码 */
    public enum DnsType {

        em1Address(1, DnsAData.class, "A"),
        em2NS(2, DnsNsData.class, "NS"),
        em3MD(3, DnsMdData.class, "MD"),
        em4MF(4, DnsMfData.class, "MF"),
        em5CName(5, DnsCnameData.class, "CNAME"),
        em6SOA(6, DnsSoaData.class, "SOA"),
        em7MB(7, DnsMbData.class, "MB"),
        em8MG(8, DnsMgData.class, "MG"),
        em9MR(9, DnsMrData.class, "MR"),
        em10Null(10, DnsNullData.class, "NULL"),
        em11WKS(11, DnsWksData.class, "WKS"),
        em12PTR(12, DnsPtrData.class, "PTR"),
        em13HInfo(13, DnsHInfoData.class, "HINFO"),
        em14MInfo(14, DnsMInfoData.class, "MINFO"),
        em15MX(15, DnsMxData.class, "MX"),
        em16Txt(16, DnsTxtData.class, "TXT"),
        /**
         * These four codes are only meaningful in questions, so getRecordClass returns null for
         * them and their name field holds a sentence rather than a short mnemonic.
         */
        em252(252, null, "request for a transfer of an entire zone"),
        em253(253, null, "request for mailbox-related records (MB, MG or MR)"),
        em254(254, null, "request for mail agent RRs (Obsolete - see MX)"),
        em255(255, null, "request for all records");

        private int code;
        private String name;
        private Class<? extends DnsRecordData> recordClass;

        /**
         * Linear scan over every constant; for example fromCode(17) returns null because TXT (16)
         * is the highest listed record type.
         */
        public static DnsType fromCode(int code) {
            for (DnsType type : values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Never returns null: fromCode(99) yields null, so the result is "Unknown (99)".
         */
        public static String describeCode(int code) {
            DnsType type = fromCode(code);
            return type != null ? type.getName() : "Unknown (" + code + ")";
        }

        /**
         * Argument order is code, record class, name, which differs from the field declaration
         * order; new constants must follow this order.
         */
        DnsType(int code, Class<? extends DnsRecordData> recordClass, String name) {
            this.code = code;
            this.name = name;
            this.recordClass = recordClass;
        }

        public String getName() {
            return this.name;
        }

        public int getCode() {
            return this.code;
        }

        public Class<? extends DnsRecordData> getRecordClass() {
            return this.recordClass;
        }

    }

    /* DNS 类代码映射 */
    public enum DnsClass {

        emIn(1, "IN"),
        emCS(2, "CS"),
        emCH(3, "CH"),
        emHS(4, "HS"),
        /**
         * 255 is the wildcard class, so codes 5 through 254 make fromCode return null.
         */
        emAny(255, "any class (*)");

        private int code;
        private String label;

        /**
         * Returns null when no constant matches, so callers must check the result.
         */
        public static DnsClass fromCode(int code) {
            for (DnsClass dnsClass : values()) {
                if (dnsClass.getCode() == code) {
                    return dnsClass;
                }
            }
            return null;
        }

        public static String describeCode(int code) {
            DnsClass dnsClass = fromCode(code);
            return dnsClass != null ? dnsClass.getLabel() : "Unknown (" + code + ")";
        }

        DnsClass(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }

    }

}
