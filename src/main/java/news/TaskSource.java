package news;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a download comes from: its URL and, when the URL names a tinfo (see FileMeta), the
 * tinfo's SHA-1 in hex. Peers handed over by the tracker are kept as well.
 */
class TaskSource {
    String url;
    String metaHash;
    final List<String> peers = new ArrayList<String>();

    TaskSource(String url) {
        this.url = url;
    }
}
