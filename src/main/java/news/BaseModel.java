/*
 * An action sent by the server: a numeric code plus string parameters. Navigator.jumpByAction
 * dispatches on both.
 */
package news;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseModel implements Serializable {

    @SerializedName("code")
    public int code;

    @SerializedName("code_params")
    public Map<String, String> params = new HashMap<>();

    public String getParam(String key) {
        // Returns "" only when params itself is null; a missing key gets null from the map.
        return params != null ? params.get(key) : "";
    }

    public String getUrl() {
        return this.getParam("url");
    }
}
