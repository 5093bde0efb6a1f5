/*
 * Image list for a news item, each entry with full and preview URLs.
 */
package news;

import java.util.List;

public class NewsItemData {
    public List<NewsImageInfo> items;
    public int count;

    public static class NewsImageInfo {
        public String url;
        public String previewUrl;
    }
}
