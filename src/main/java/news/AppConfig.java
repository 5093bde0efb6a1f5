package news;

/**
 * Settings, counters and byte helpers shared by the download engine (Engine, TaskManager,
 * DiskManager, SliceDownloader, TrackerAgent). Multi-byte values in packets are big-endian, the
 * order ByteBuffer writes them in.
 */
public class AppConfig {
    public static String version = "1.0.0";
    public static String uid = "";
    public static int clientType = 1;

    public static boolean debug = false;
    public static boolean logEnabled = false;
    public static String logFile = "Log.txt";

    /** Seconds a caller waits for the disk worker to acknowledge a message. */
    public static int ackTimeout = 5;
    public static int diskQueueUsage = 0;
    public static int maxDiskQueueSize = 0;
    public static long pendingDiskBytes = 0;
    public static long maxPendingDiskBytes = 0;
    public static int outOfMemory = 0;
    public static long outOfMemoryTime = 0;
    public static int memoryCacheLimit = 8 * 1024 * 1024;
    public static int memoryBlockLimit = 1024 * 1024;

    /** The tracker is only spoken to while online is set; it starts off. */
    public static boolean online = false;
    public static String trackerDomain = "tracker.p2p.example";
    public static byte[] trackerIp = new byte[4];
    public static long trackerIpTime = 0;
    public static boolean trackerError = false;
    public static int listenPort = 0;
    public static int udpPort = 0;
    /** Peer header sent after length, type and sequence: magic, time and three random ints. */
    public static byte[] packetHeader = new byte[20];

    public static long now() {
        return System.currentTimeMillis();
    }

    public static short readShort(byte[] buf, int offset) {
        return (short) (((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff));
    }

    public static int readInt(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16)
                | ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
    }

    public static void writeInt(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
    }

    public static int ipToInt(byte[] ip) {
        return readInt(ip, 0);
    }

    /** Dotted IPv4 text to its four bytes; anything else gives four zero bytes. */
    public static byte[] toBytes(String ip) {
        byte[] out = new byte[4];
        String[] parts = ip == null ? new String[0] : ip.split("\\.");
        if (parts.length == 4) {
            try {
                for (int i = 0; i < 4; i++) {
                    out[i] = (byte) Integer.parseInt(parts[i]);
                }
            } catch (NumberFormatException e) {
                return new byte[4];
            }
        }
        return out;
    }

    /** Lower-case hex text of the bytes. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Fills out from hex text, two digits a byte, as far as both reach. */
    public static void hexToBytes(String hex, byte[] out) {
        if (hex == null) {
            return;
        }
        for (int i = 0; i < out.length && 2 * i + 1 < hex.length(); i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            out[i] = (byte) ((hi << 4) | lo);
        }
    }
}
