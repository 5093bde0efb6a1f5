package news;

import okhttp3.Call;

/**
 * Thin name for an OkHttp {@link Call}, as handed to a {@link bjx} callback.
 */
public final class bjw {

    private final Call call;

    bjw(Call call) {
        this.call = call;
    }
}
