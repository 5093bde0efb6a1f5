/*
 * Declares a keyed file store that writes a stream under a key with progress callbacks and maps a
 * key to its file.
 */
package news;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface CacheStore {
    boolean writeStream(String key, InputStream input, StreamUtil.ProgressCallback callback) throws IOException;
    File resolveFile(String key);
}
