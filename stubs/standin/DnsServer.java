package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the DNS server of the phone's network, which the network diagnosis
 * (news.DnsTestTask) queries: a small UDP responder on 127.0.0.1 that answers standard queries
 * (A and CNAME records) from its own table, following CNAMEs and compressing names as real servers
 * do, and answers "name error" for names it does not hold.
 */
public final class DnsServer implements Closeable {
    private static final int A = 1, CNAME = 5;

    /** name, type, data: the hosts the app tests stand on this machine. */
    private static final String[][] TABLE = {
            {"host.example", "5", "edge.host.example"},
            {"edge.host.example", "1", "127.0.0.1"},
    };

    private final DatagramSocket socket;

    private DnsServer(int port) throws SocketException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "dns-standin");
        t.setDaemon(true);
        t.start();
    }

    /** Listens on UDP 127.0.0.1:port. */
    public static DnsServer start(int port) throws SocketException {
        return new DnsServer(port);
    }

    @Override
    public void close() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                byte[] reply = answer(buf, p.getLength());
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The reply to one query, or null for a packet that is not a query with one question. */
    static byte[] answer(byte[] q, int len) {
        if (len < 17 || (q[2] & 0x80) != 0 || u16(q, 4) != 1) {
            return null;
        }
        // question: labels up to the zero byte, then type and class
        StringBuilder name = new StringBuilder();
        int i = 12;
        while (i < len && q[i] != 0) {
            int l = q[i] & 0xff;
            if (l > 63 || i + 1 + l >= len) {
                return null;
            }
            name.append(name.length() > 0 ? "." : "").append(new String(q, i + 1, l, StandardCharsets.US_ASCII));
            i += 1 + l;
        }
        int qEnd = i + 5;
        if (qEnd > len) {
            return null;
        }
        int qtype = u16(q, i + 1);

        Writer w = new Writer();
        w.out.write(q, 0, 2);                                    // id
        w.out.write(0x84 | (q[2] & 0x79));                       // QR, opcode and RD of the query, AA
        List<String[]> found = lookup(name.toString().toLowerCase(), qtype);
        boolean known = found != null;
        w.out.write(known ? 0 : 3);                              // rcode: no error / name error
        w.u16(1);
        w.u16(known ? found.size() : 0);
        w.u16(0);
        w.u16(0);
        w.names.put(name.toString().toLowerCase(), 12);
        w.out.write(q, 12, qEnd - 12);                           // the question as asked
        if (known) {
            for (String[] r : found) {
                int type = Integer.parseInt(r[1]);
                w.name(r[0]);
                w.u16(type);
                w.u16(1);                                        // class IN
                w.u16(0);
                w.u16(300);                                      // TTL
                byte[] data = rdata(w, type, r[2]);
                w.u16(data.length);
                w.out.write(data, 0, data.length);
            }
        }
        return w.out.toByteArray();
    }

    /** The records answering name and type, CNAMEs on the way first; null when the name is unknown. */
    private static List<String[]> lookup(String name, int qtype) {
        List<String[]> result = new ArrayList<>();
        boolean known = false;
        for (int hops = 0; hops < 8; hops++) {
            String cname = null;
            for (String[] r : TABLE) {
                if (!r[0].equals(name)) {
                    continue;
                }
                known = true;
                int type = Integer.parseInt(r[1]);
                if (type == qtype || qtype == 255) {
                    result.add(r);
                } else if (type == CNAME) {
                    result.add(r);
                    cname = r[2];
                }
            }
            if (cname == null) {
                break;
            }
            name = cname;
        }
        return known ? result : null;
    }

    private static byte[] rdata(Writer w, int type, String value) {
        if (type == A) {
            byte[] a = new byte[4];
            String[] parts = value.split("\\.");
            for (int k = 0; k < 4; k++) {
                a[k] = (byte) Integer.parseInt(parts[k]);
            }
            return a;
        }
        // CNAME: a name, compressed against the message; its offset is where the RDATA will start
        Writer sub = new Writer();
        sub.base = w.out.size() + 2;
        sub.names = w.names;
        sub.name(value);
        return sub.out.toByteArray();
    }

    private static int u16(byte[] b, int off) {
        return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
    }

    /** Writes a message, remembering where each name was put so later names can point at it. */
    private static final class Writer {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, Integer> names = new HashMap<>();
        int base = 0;

        void u16(int v) {
            out.write(v >> 8);
            out.write(v);
        }

        void name(String name) {
            while (!name.isEmpty()) {
                Integer at = names.get(name);
                if (at != null) {
                    u16(0xC000 | at);
                    return;
                }
                names.put(name, base + out.size());
                int dot = name.indexOf('.');
                String label = dot < 0 ? name : name.substring(0, dot);
                out.write(label.length());
                out.write(label.getBytes(StandardCharsets.US_ASCII), 0, label.length());
                name = dot < 0 ? "" : name.substring(dot + 1);
            }
            out.write(0);
        }
    }
}
