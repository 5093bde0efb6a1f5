package news;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryStringBuilder {

    public static String buildQueryString(Map<String, String> queryMap, String encoding) {

        StringBuilder sb = new StringBuilder();

        Set<Map.Entry<String, String>> entrySet = queryMap.entrySet();
        List<Map.Entry<String, String>> orderEntrySet = new ArrayList<Map.Entry<String, String>>();
        orderEntrySet.addAll(entrySet);
        Collections.sort(orderEntrySet, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> entry0, Map.Entry<String, String> entry1) {
                int ret = 0;
                try {
                    ret = entry0.getKey().compareTo(entry1.getKey());
                } catch (Exception e) {
                }
                return ret;
            }
        });
        for (Map.Entry<String, String> entry : orderEntrySet) {
            String encodedName = urlEncode(entry.getKey(), encoding);

            String value = entry.getValue();
            String encodedValue = (value != null) ? urlEncode(value, encoding) : "";

            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(encodedName).append("=").append(encodedValue);
        }

        return sb.toString();
    }

    private static String urlEncode(String str, String encoding) {

        if (encoding == null) {
            encoding = "UTF-8";
        }

        try {
            return URLEncoder.encode(str, encoding);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
