package news;

import org.json.JSONObject;

/**
 * Answer whose "result" object is kept as JSON rather than mapped to fields.
 */
public class ApiResponse extends BaseResponse {
    public transient JSONObject result;
}
