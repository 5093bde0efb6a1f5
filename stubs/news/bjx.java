package news;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Thin name for OkHttp's {@link Callback}: failure and response are handed on to the two
 * {@code a} methods.
 */
public abstract class bjx implements Callback {

    /** As {@link Callback#onFailure(Call, IOException)}. */
    public abstract void a(bjw call, IOException e);

    /** As {@link Callback#onResponse(Call, Response)}. */
    public abstract void a(bjw call, bku response) throws IOException;

    @Override
    public final void onFailure(Call call, IOException e) {
        a(new bjw(call), e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            a(new bjw(call), new bku(response));
        } finally {
            response.close();
        }
    }
}
