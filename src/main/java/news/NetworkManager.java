package news;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One thread for all datagram transports: it opens and registers their channels, reads when data
 * arrives, hands queued packets to them and ticks them about every 100 ms.
 */
public class NetworkManager {
    private final List<Transport> transports = new ArrayList<Transport>();
    private final ConcurrentLinkedQueue<Transport> toRegister = new ConcurrentLinkedQueue<Transport>();
    private final ConcurrentLinkedQueue<Object[]> toSend = new ConcurrentLinkedQueue<Object[]>();
    private Selector selector;
    private Thread thread;
    private volatile boolean running;

    public synchronized boolean start() throws IOException {
        if (running) {
            return true;
        }
        selector = Selector.open();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "NetworkManager");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public synchronized boolean stop() {
        running = false;
        if (selector != null) {
            selector.wakeup();
        }
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        return true;
    }

    /** Opens the transport's channel (bound to its bindAddress, if any) and starts serving it. */
    public void register(Transport transport) {
        toRegister.add(transport);
        if (selector != null) {
            selector.wakeup();
        }
    }

    /** Hands a packet to the transport on the network thread. */
    public void send(Transport transport, Object packet, int rank) {
        toSend.add(new Object[]{transport, packet, rank});
        if (selector != null) {
            selector.wakeup();
        }
    }

    private void loop() {
        long lastTick = 0;
        while (running) {
            try {
                Transport t;
                while ((t = toRegister.poll()) != null) {
                    open(t);
                }
                Object[] item;
                while ((item = toSend.poll()) != null) {
                    ((Transport) item[0]).queueSend(item[1], 0, (Integer) item[2]);
                }
                selector.select(100);
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    keys.remove();
                    Transport transport = (Transport) key.attachment();
                    if (key.isValid() && key.isReadable()) {
                        transport.onReceive(1);
                    }
                }
                long now = AppConfig.now();
                if (now - lastTick >= 100) {
                    lastTick = now;
                    for (Transport transport : transports) {
                        if (!transport.closed) {
                            transport.onTimer(now);
                        }
                    }
                }
            } catch (Exception e) {
                if (AppConfig.logEnabled) {
                    Log2.error("NetworkManager loop exception " + e);
                }
            }
        }
        for (Transport transport : transports) {
            close(transport);
        }
        transports.clear();
        try {
            selector.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void open(Transport transport) {
        try {
            if (transport.channel == null) {
                DatagramChannel channel = DatagramChannel.open();
                channel.configureBlocking(false);
                channel.socket().bind(transport.bindAddress != null
                        ? new InetSocketAddress(transport.bindAddress.getPort()) : null);
                transport.channel = channel;
            }
            transport.channel.register(selector, SelectionKey.OP_READ, transport);
            transport.state = 2;
            if (!transports.contains(transport)) {
                transports.add(transport);
            }
            transport.onSendReady(0);
        } catch (IOException e) {
            if (AppConfig.logEnabled) {
                Log2.error("NetworkManager register failed " + e);
            }
            close(transport);
        }
    }

    private void close(Transport transport) {
        transport.closed = true;
        if (transport.channel != null) {
            try {
                transport.channel.close();
            } catch (IOException e) {
                // already closing
            }
            transport.channel = null;
        }
        transport.onClose(0);
    }
}
