package news;

import android.content.Context;

/**
 * A load that is sent to the SSP endpoint as a protobuf message.
 */
public interface SspAdRequest {
    ProtoRequest buildRequest(Context context);
}
