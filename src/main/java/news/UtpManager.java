package news;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands incoming peer packets to the session that owns them. A packet belongs to the session
 * whose id is in its bytes 4 to 7 (after length and type); packets for no known session are not
 * handled.
 */
public class UtpManager {
    public interface Session {
        boolean onPacket(byte[] data, int size, InetSocketAddress from);
    }

    private final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();

    public void addSession(int id, Session session) {
        sessions.put(id, session);
    }

    public void removeSession(int id) {
        sessions.remove(id);
    }

    public boolean handlePacket(byte[] data, int size, InetSocketAddress from) {
        if (data == null || size < 8) {
            return false;
        }
        Session session = sessions.get(AppConfig.readInt(data, 4));
        return session != null && session.onPacket(data, size, from);
    }
}
