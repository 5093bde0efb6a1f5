package news;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectableChannel;

/**
 * Endpoint driven by the NetworkManager thread: it owns a channel, and is called back when its
 * name is resolved, when data can be read, on every timer tick, when a packet is queued for it and
 * when it is closed.
 */
public abstract class Transport {
    /** Where packets go. */
    protected InetSocketAddress remoteAddress;
    /** Local address to bind the channel to; null binds any. */
    protected InetSocketAddress bindAddress;
    /** 0 new, 1 resolved (ready to be registered), 2 registered. */
    protected int state;
    protected SelectableChannel channel;
    protected volatile boolean closed;

    public abstract int onDnsResolved(InetAddress[] addresses);

    public abstract int onReceive(int num);

    public abstract int onTimer(long now);

    public abstract void queueSend(Object packet, int dummy, int rank);

    public abstract int onSendReady(int dummy);

    public abstract void onClose(int error);
}
