package news;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that passes each message to its callback. The callback (a page or view) is
 * held weakly, so a pending message does not keep it alive; once it is gone, messages are dropped.
 */
public class MessageDispatcher extends Handler {

    public interface MessageCallback {
        void handleMsg(Message msg);
    }

    private final WeakReference<MessageCallback> callback;

    public MessageDispatcher(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<MessageCallback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback target = callback.get();
        if (target != null) {
            target.handleMsg(msg);
        }
    }
}
