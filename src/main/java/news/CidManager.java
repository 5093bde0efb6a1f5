package news;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Content ids of downloads: the 20-byte SHA-1 of the task's source (its tinfo hash when it has
 * one, else its URL). Peers and the tracker know a resource by this id.
 */
public class CidManager {
    private final Map<String, byte[]> cids = new ConcurrentHashMap<String, byte[]>();

    public byte[] getCid(String source) {
        byte[] cid = cids.get(source);
        if (cid == null) {
            try {
                cid = MessageDigest.getInstance("SHA-1").digest(source.getBytes(Charset.forName("UTF-8")));
            } catch (Exception e) {
                cid = new byte[20];
            }
            cids.put(source, cid);
        }
        return cid;
    }
}
