/*
 * Runs a UDP client session with a tracker, covering login, heartbeats, firewall keep-alives,
 * resource queries and relogin after silence. Outgoing requests start with a length, a type and a
 * sequence number at offset 4, and those that need an answer wait in sentQueue until a reply
 * carrying the same sequence arrives. The DNS result sets the tracker address and registers the
 * agent with the network manager. onTimer drives backoff resends, ageing of queued packets,
 * heartbeats, keep-alives and reconnects. Incoming datagrams are routed either to the UTP manager
 * or to per-type tracker handlers. Every public step is gated by the ready flag that initialize
 * sets.
 */
package news;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Iterator;

/**
 * Nearly every method returns early or does nothing until initialize has set ready, so initialize
 * must run before configure, connect or any send.
 */
public class TrackerAgent extends Transport
{


    /**
     * Requests awaiting a tracker reply. processTrackerMsg removes an entry when a reply's
     * sequence matches it, and resendQueued retries only the head entry with backoff.
     */
    private PacketQueue<Packet> sentQueue=new PacketQueue<Packet>(128);
    /**
     * COMM-rank packets parked while not logged in. resendQueued moves one per call into sentQueue
     * once loggedIn is true, or drops the head after 15 minutes otherwise.
     */
    private PacketQueue<Packet> pendingQueue=new PacketQueue<Packet>(128);

    /**
     * Reused by every onReceive call and copied into a fresh array, so handlers never see a later
     * datagram overwrite their bytes.
     */
    ByteBuffer receiveBuffer = ByteBuffer.allocate(2048);

    private TrackerAgent loginAgent = null;
    private   TaskManager peerListener = Engine.getTaskManager();
    private   NetworkManager sender = Engine.getNetworkManager();
    private   UtpManager packetHandler = Engine.getUtpManager();

    private	String			trackerHost = new String();
    private boolean ready = false;
    /**
     * Advanced by the size of each login, query or heartbeat packet (44, 56, 36). Replies echo it
     * at offset 4, which is how they are matched to queued requests.
     */
    private long sequence=0;
    private boolean loggedIn=false;
    private long lastHeartTime = 0;
    private long lastActiveTime = 0;

    private int localPort = 0;
    private int sessionKey = 0;

    private int sessionPort = 0;

    private int noResponseCount = 0;
    private int reconnectCount = 0;

    private long lastKeepAliveTime=0;

    private long rttDelay=0;
    private int resendCount = 0;
    private long queueDelay = 0;

    /**
     * Starts at construction time, so updateNatState treats the firewall as open for the first ten
     * minutes even before any datagram arrives.
     */
    private long lastRecvTime = AppConfig.now ();
    /**
     * Cleared by updateNatState after ten minutes of silence. While false, heartbeats, keep-alives
     * and relogin sends are all skipped.
     */
    private boolean fireWallOpen = true;
    /**
     * Counts relogin attempts. reLogin stops once it exceeds 10, and a successful login resets it.
     */
    private int reloginAttempts = 0;


    public TrackerAgent ()
    {
        ready=false;
    }

    @Override
    public void finalize ()
    {

        clearQueues();
    }

    /**
     * Builds a fresh random header and resolves the four engine managers that the field
     * initializers may have left null. The return value does not reflect readiness; ready is set
     * only when all four managers were found.
     */
    public boolean initialize ()
    {
        fillHeaderRandom ();

        // Zeroing the cached tracker IP makes the next DNS answer differ from it, so onDnsResolved
        // registers the channel at least once.
        AppConfig.trackerIp[0]=0;
        AppConfig.trackerIp[1]=0;
        AppConfig.trackerIp[2]=0;
        AppConfig.trackerIp[3]=0;

        if(peerListener==null)
            peerListener=Engine.getTaskManager() ;
        if(sender==null)
            sender=Engine.getNetworkManager();
        if(loginAgent==null)
            loginAgent=Engine.getTracker()  ;
        if(packetHandler==null)
            packetHandler=Engine.getUtpManager()  ;

        if(peerListener!=null&&sender!=null&&loginAgent!=null&&packetHandler!=null)
            ready=true;
        return true;
    }



    /**
     * Records the local port, also as the global listen port that onDnsResolved binds to, and
     * requests a front-rank login when online. The host and port arguments are not read.
     */
    public boolean configure (String host,
        int port,
        int localPort)
    {

        boolean ret=true;
        if(!ready)
            ret=false;
        else
        {
            this.localPort = localPort;
            AppConfig.listenPort=localPort;
            if (AppConfig.online)
                sendLogin (true);
        }
        return ret;
    }

    public boolean logout ()
    {
        boolean ret=false;
        if(ready&&AppConfig.online)
        {
            sendLogout ();
            ret = true;
        }
        return ret;
    }

    /**
     * configure runs before the lookup, so the login is requested before the tracker address is
     * known. Once DNS answers, onDnsResolved resends the head of sentQueue without waiting.
     */
    public boolean connect ()
    {
        boolean ret=false;
        if(ready)
        {
            configure (AppConfig.trackerDomain, 80, AppConfig.udpPort);
            DnsLookup dnsLookup = new DnsLookup();
            dnsLookup.lookup (2, 0, AppConfig.trackerDomain, this);
            ret=true;
        }
        return ret;
    }

    /**
     * Acts only when the last returned address differs from the cached tracker IP. Repeated
     * lookups of an unchanged address therefore do not re-register or resend. Only the first four
     * bytes of the address are compared and copied.
     */
    @Override
    public int onDnsResolved (InetAddress[] addresses)
    {
        if (ready)
        {
            if(AppConfig.debug)
                Log2.debug("Tracker OnDns num:"+addresses.length);

            if(!closed)
            {
                if(addresses.length>0)
                {
                    InetAddress lastAddress = addresses[addresses.length-1];
                    byte addr[]=lastAddress.getAddress() ;
                    if((addr[0]!=AppConfig.trackerIp[0]
                        ||addr[1]!=AppConfig.trackerIp[1]
                        ||addr[2]!=AppConfig.trackerIp[2]
                        ||addr[3]!=AppConfig.trackerIp[3]))
                    {
                        System.arraycopy(addr,0,AppConfig.trackerIp,0,4);
                        AppConfig.trackerIpTime=System.currentTimeMillis();
                        // The send target uses the first address while the cache and bind address
                        // use the last. With one address, both are the same.
                        trackerHost=addresses[0].getHostAddress() ;
                        remoteAddress = new InetSocketAddress(addresses[0], 80);
                        if(AppConfig.debug)
                            Log2.debug("Tracker OnDns :"+trackerHost);

                        bindAddress= new InetSocketAddress(lastAddress,
                                    AppConfig.listenPort);
                        // Registering with the network manager after setting the addresses lets
                        // the manager open the channel that sendBuffer and onReceive later cast to
                        // DatagramChannel.
                        state = 1;
                        sender.register(this);
                        // With isTimer false, the head of sentQueue is sent at once without
                        // waiting for backoff, and its retry count is not raised.
                        resendQueued (false);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the received length, 0 when no datagram was read, or -2 when receiving threw. Up to
     * 2048 bytes are copied out before dispatch.
     */
    @Override
    public int onReceive (int num)
    {
        int recvLen = 0;
        if(!ready)
            return 0;
        if(closed)
            return 0;
        byte[] receiveBufferRaw = new byte[2048];
        InetSocketAddress from = null;
        try
        {
            DatagramChannel channel = (DatagramChannel) this.channel;
            ((Buffer) receiveBuffer).clear();
            from = (InetSocketAddress)channel.receive(receiveBuffer);
            recvLen = receiveBuffer.position();
            if(recvLen<=0)
                return recvLen;
            ((Buffer) receiveBuffer).flip();
            if (recvLen > receiveBufferRaw.length)
            {
                recvLen = receiveBufferRaw.length;
            }
            receiveBuffer.get(receiveBufferRaw, 0, recvLen);
        }
        catch ( Exception e)
        {
            StringWriter buf=new StringWriter();
            PrintWriter pw=new PrintWriter(buf);
            e.printStackTrace (pw);
            if(AppConfig.debug)
                Log2.warn("CHttpSocket Receive error:"+buf.toString ());
            recvLen = -2;
        }

        // The two routes cannot both fire. A zero first int also makes the leading short zero,
        // which can never equal a positive recvLen. Datagrams fitting neither test are ignored.
        if(recvLen>0)
        {
            lastRecvTime = AppConfig.now ();
            short len=AppConfig.readShort(receiveBufferRaw, 0);
            int magic=AppConfig.readInt(receiveBufferRaw, 0);
            if (magic==0)
            {
                handlePacket (receiveBufferRaw, recvLen, from);
            }
            // A tracker message is accepted only when its leading length field equals the datagram
            // size, for example 16 for a login reply.
            if(len==recvLen)
                processTrackerMsg (receiveBufferRaw, recvLen, from);
        }
        return recvLen;
    }

    /**
     * Forwards non-tracker datagrams, identified by a zero first word, to the UTP manager and
     * reports its result.
     */
    boolean handlePacket (byte[] data,
        int size,
        InetSocketAddress sender)
    {
        boolean ret=false;
        if(!ready)
        {
            ret=false;
        }
        else
        {
            ret= packetHandler.handlePacket (data, size, sender);
        }
        return ret;
    }


    /**
     * Delegates to the tracker returned by Engine.getTracker, which may be this object or another
     * agent.
     */
    public boolean login ()
    {
        boolean ret=true;
        if(!ready)
        {
            ret=false;
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker Login:");
            loginAgent.connect ();
            ret=true;
        }
        return ret;
    }

    /**
     * front picks PACKETRANK_FRONT, which goes into sentQueue and out immediately; otherwise COMM,
     * which waits in pendingQueue until logged in. buildLoginPacket cannot return null here
     * because ready and online were just checked.
     */
    public boolean sendLogin (boolean front)
    {
        boolean ret=true;
        if(!ready||!AppConfig.online)
        {
            ret=false;
        }
        else
        {
            if (AppConfig.debug)
                Log2.debug("Tracker AsyncLogin");
            Packet p = buildLoginPacket ();
            assert p != null;
            if (front)
            {
                sender.send (this, p, PacketRank.PACKETRANK_FRONT.ordinal ());
            }
            else
            {
                sender.send (this, p, PacketRank.PACKETRANK_COMM.ordinal ());
            }
            ret=true;
        }
        return ret;
    }

    /**
     * Fire-and-forget: the packet is neither queued for acknowledgement nor counted in sequence.
     * The returned value stays false in every path.
     */
    public boolean sendLogout ()
    {
        byte result = 0;
        if(!ready||!AppConfig.online)
        {
            result = 0;
        }
        else
        {
            if (AppConfig.debug)
                Log2.debug("Tracker logout");
            int seqNum = (int) sequence;

            // 8 bytes of length, type and sequence plus the 20-byte header written by
            // fillHeaderRandom give 28.
            int packetSize = 28;

            ByteBuffer pkt = ByteBuffer.allocate (packetSize);
            pkt.putShort((short)packetSize);
            pkt.putShort((short)770);
            pkt.putInt(seqNum);
            pkt .put (AppConfig.packetHeader);
            sendBuffer (pkt);
        }
        return result != 0;
    }

    /**
     * resource must be exactly 20 bytes: 28 header bytes plus the resource plus 8 trailing bytes
     * fill the fixed 56-byte packet. The rank is carried on the packet and returned with the reply
     * to onTrackerGetPeer.
     */
    public boolean queryResource (int rank,
        byte[] resource)
    {
        boolean ret=false;
        if(!ready)
        {

        }
        else
        {
            if (AppConfig.debug)
                Log2.debug(
                        "Tracker QueryResource :" + AppConfig.bytesToString (resource));

            long now = System.currentTimeMillis();

            // The address is re-resolved when the cached resolution time is in the future, meaning
            // the clock moved back, or older than 600000 ms (10 minutes). This is done only after
            // a first resolution has set remoteAddress.
            if(remoteAddress!=null&&(AppConfig.trackerIpTime>now||now-AppConfig.trackerIpTime>10*60*1000))
            {
                DnsLookup dnsLookup = new DnsLookup();
                dnsLookup.lookup (2, 0, AppConfig.trackerDomain, this);

            }
            int seq = (int) sequence;
            short nProtoPeertop = 848;
            ByteBuffer pkt = ByteBuffer.allocate(56);
            pkt.putShort((short)56);
            pkt.putShort((short)nProtoPeertop);
            pkt.putInt(seq);
            pkt.put(AppConfig.packetHeader);



            pkt.put(resource);
            pkt.put((byte)0);
            pkt.put((byte)0);
            pkt.put((byte)1);
            pkt.put((byte)0);
            pkt.putInt(0);
            sequence+=56;

            Packet p = new Packet ();
            p.data= pkt.array();
            p.length = 56;
            p.rank = rank;
            this.sender.send (this, p, PacketRank.PACKETRANK_FRONT.ordinal ());

            ret = true;

        }
        return ret;
    }


    /**
     * Copies the first packetSize bytes and sends them to an arbitrary endpoint over the tracker
     * channel. A send failure only sets the global trackerError flag, and the method returns 0 in
     * every case.
     */
    public int sendDatagram (byte[] packetBytes,
        int packetSize,
        InetSocketAddress toEndpoint)
    {

        if(!ready)
        {
        }
        else
        {
            ByteBuffer pkt = ByteBuffer.allocate (packetSize);
            pkt.put(packetBytes, 0, packetSize);
            DatagramChannel channel = (DatagramChannel) this.channel;

            try{
                ((Buffer) pkt).flip();
                channel.send (pkt, toEndpoint);
            }
            catch ( Exception e)
            {
                if(AppConfig.debug)
                {
                    StringWriter buf=new StringWriter();
                    PrintWriter pw=new PrintWriter(buf);
                    e.printStackTrace (pw);
                    Log2.error ("p2pClient SendTrackerData exception!" + buf.toString());
                }
                AppConfig.trackerError=true;
            }
        }
        return 0;
    }

    /**
     * All three periodic checks stay off until buildLoginPacket first stamps lastActiveTime,
     * lastHeartTime and lastKeepAliveTime, since each requires a non-zero stamp.
     */
    @Override
    public int onTimer (long now)
    {
        if(!ready)
        {
        }
        else
        {
            // The firewall state is refreshed first because the resends, heartbeat and relogin
            // below all consult fireWallOpen.
            updateNatState ();
            resendQueued (true);

            // After 256 s without a matched reply, the tracker is re-resolved and a relogin is
            // sent. Resetting lastActiveTime spaces further attempts 256 s apart.
            if (AppConfig.now () >
                lastActiveTime + 256000L &&
                lastActiveTime != 0)
            {
                if (noResponseCount == 0)
                {
                    DnsLookup dnsLookup = new DnsLookup();
                    dnsLookup.lookup (2, 0, AppConfig.trackerDomain, this);
                }
                ++reconnectCount;
                loggedIn = false;

                lastActiveTime = AppConfig.now ();
                reLogin ();

            }
            // Heartbeats every 128 s and keep-alives every 40 s, measured with the timer's now
            // rather than AppConfig.now.
            if (now >= lastHeartTime + 128000L &&
                lastHeartTime != 0)
            {
                sendHeartbeat();
                lastHeartTime = now;
            }
            if (now >= lastKeepAliveTime + 40000L &&
                lastKeepAliveTime != 0)
            {
                keepFirewallAlive ();
                lastKeepAliveTime = now;
            }

        }
        return 0;
    }

    /**
     * Sends an 8-byte, header-less packet only while the firewall is open and the login holds. It
     * is not queued or counted in sequence, so no reply is awaited.
     */
    public void keepFirewallAlive ()
    {
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker KeepFireWallLive");

            if (!fireWallOpen || !loggedIn)
            {
                return;
            }
            int seqNum = (int) sequence;

            int packetSize = 8;

            ByteBuffer pkt = ByteBuffer.allocate (packetSize);
            pkt.putShort((short)packetSize);
            pkt.putShort((short)816);
            pkt.putInt(seqNum);

            sendBuffer (pkt);
        }
    }

    /**
     * Needs at least 8 bytes for the type at offset 2 and the sequence at offset 4. It returns
     * true for every such message, whether or not its type has a handler.
     */
    public boolean processTrackerMsg (byte[] receiveBufferRaw,
        int len,
        InetSocketAddress from)
    {
        boolean ret=false;

        if(!ready)
            return ret;
        if (len < 8)
            return ret;
        final int seq = AppConfig.readInt(receiveBufferRaw, 4) ;
        // These per-reply measurements are cleared first, so a reply with no matching request
        // reports zero RTT, zero retries and rank -1.
        rttDelay = 0;
        resendCount = 0;
        queueDelay = 0;

        int queuePayment = -1;

        int startSeq;
        Iterator<Packet>iterator=sentQueue.iterator ();

        // the acknowledged request is matched by its sequence number
        while(iterator.hasNext ())
        {
            Packet p=iterator.next ();
            startSeq = AppConfig.readInt(p.data, 4);
            if (seq == startSeq)
            {
                // The matched request supplies the rank, retry count, round-trip time since its
                // last send and total time since queueing. It also refreshes the inactivity and
                // keep-alive timers.
                queuePayment = p.rank;
                resendCount = p.retries;
                rttDelay = AppConfig.now () - p.sentTime;
                queueDelay = AppConfig.now () - p.queuedTime;
                lastActiveTime = AppConfig.now ();
                lastKeepAliveTime = lastActiveTime;

                if(AppConfig.debug)
                    Log2.debug("Tracker ProcessTrackerMsg remove sequence:"+startSeq);
                iterator.remove ();
                break;
            }
        }


        // Types are compared with shorts from the datagram. Login replies (769) and query replies
        // (848) reuse the type their request was sent with.
        short tokenType = AppConfig.readShort(receiveBufferRaw, 2);

        if (tokenType == 769)
        {
            onTrackerLogin (receiveBufferRaw, len);
        }
        else if (tokenType == 771)
        {
            onTrackerHeart (receiveBufferRaw, len);
        }
        else if (tokenType == 786)
        {
            onTrackerStuntNotify (receiveBufferRaw, len, from);
        }
        else if (tokenType == 772)
        {
            onTrackerPeerNotify (queuePayment, receiveBufferRaw, len);
        }
        else if (tokenType == 773)
        {
            onTrackerReport (queuePayment, receiveBufferRaw, len);
        }
        else if (tokenType == 848)
        {
            onTrackerGetPeer (queuePayment, receiveBufferRaw, len, from);
        }
        else if (tokenType == 864)
        {
            onTrackerStunt (receiveBufferRaw, len);
        }
        ret=true;
        return ret;
    }

    /**
     * destRank is an ordinal of PacketRank, and only FRONT and COMM are handled. The packet bytes
     * are copied into a buffer before the switch because sendBuffer flips it.
     */
    @Override
    public void queueSend (Object obj, int dummy, int destRank)
    {
        if(!ready)
        {
        }
        else
        {
            Packet p = (Packet) obj;

            PacketRank rank=PacketRank.values ()[destRank];
            ByteBuffer pkt = ByteBuffer.allocate (p.length);
            pkt.put(p.data, 0, p.length);

            switch (rank)
            {
                // FRONT packets enter sentQueue even when no channel exists yet. They then keep
                // retries at 0, so the first timed resend fires without delay.
                case PACKETRANK_FRONT:

                    try
                    {
                        sentQueue.put(p);
                    }
                    catch ( InterruptedException e)
                    {
                        if(AppConfig.debug)
                        {
                            StringWriter buf=new StringWriter();
                            PrintWriter pw=new PrintWriter(buf);
                            e.printStackTrace (pw);
                            Log2.error("CTrackerAgent m_BufferSended.put InterruptedException:"+buf.toString ());
                        }
                    }
                    p.sentTime = AppConfig.now ();

                    if (channel != null)
                    {
                        sendBuffer (pkt);
                        if(AppConfig.debug)
                            Log2.debug("[Tracker] 重复次数: 0时间间隔: 0");
                        ++p.retries;
                    }
                    break;

                case PACKETRANK_COMM:

                    p.sentTime = AppConfig.now ();

                    {
                        // Logged in, COMM behaves like FRONT. Otherwise the packet waits in
                        // pendingQueue, keeping the queuedTime it got when constructed.
                        if (loggedIn)
                        {

                            if(AppConfig.debug)
                                Log2.debug("[Tracker] 重复次数: 0时间间隔: 0");
                            ++p.retries;

                            try
                            {
                                sentQueue.put(p);
                            }
                            catch ( InterruptedException e)
                            {
                                if(AppConfig.debug)
                                {
                                    StringWriter buf=new StringWriter();
                                    PrintWriter pw=new PrintWriter(buf);
                                    e.printStackTrace (pw);
                                    Log2.error("CTrackerAgent m_BufferSended.put InterruptedException:"+buf.toString ());
                                }
                            }
                            sendBuffer (pkt);
                        }
                        else
                        {
                            try
                            {
                                pendingQueue.put(p);
                            }
                            catch ( InterruptedException e)
                            {
                                if(AppConfig.debug)
                                {
                                    StringWriter buf=new StringWriter();
                                    PrintWriter pw=new PrintWriter(buf);
                                    e.printStackTrace (pw);
                                    Log2.error("CTrackerAgent m_BufferSend.put InterruptedException:"+buf.toString ());
                                }
                            }

                        }
                    }
                    break;

                // Other ranks are dropped; the assert only fails when assertions are enabled.
                default:
                    assert false;
            }

        }
    }

    @Override
    public int onSendReady (int dummy)
    {
        if(!ready)
        {
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker OnSend:");
            // Only a zero argument triggers the timed resend pass.
            if (dummy == 0)
                resendQueued (true);
        }

        return 0;
    }

    @Override
    public void onClose (int error)
    {
        if(!ready)
        {
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker OnClose:");
        }

    }

    /**
     * Sends a 36-byte heartbeat that waits for a reply in sentQueue with retries preset to 1, so
     * its first resend waits 2 s.
     */
    public void sendHeartbeat ()
    {
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker Heart:");
            if (fireWallOpen)
            {
                // No heartbeat is stacked while the head of sentQueue is still an unanswered
                // heartbeat (832) or login (769).
                if (sentQueue.size() > 0){
                    short tokenType =  AppConfig.readShort(sentQueue.peek().data, 2);
                    if(tokenType==832
                        ||tokenType==769)
                        return;
                }
                int seqNum = (int) sequence;
                int packetSize = 36;
                ByteBuffer pkt = ByteBuffer.allocate (packetSize);

                pkt.putShort((short)packetSize);
                pkt.putShort((short)832);
                pkt.putInt(seqNum);
                pkt.put(AppConfig.packetHeader);
                pkt.putShort((short) 0);
                pkt.putShort((short) 0);
                pkt.putShort((short) 0);
                pkt.putShort((short) 0);
                sequence += packetSize;
                Packet p = new Packet ();
                p.data = pkt.array();
                p.length = packetSize;
                p.rank = 0;
                p.sentTime = AppConfig.now ();
                p.retries = 1;
                sentQueue.add (p);
                sendBuffer (pkt);
            }
        }
    }

    /**
     * buf must hold freshly written, unflipped data, because the flip here sets the limit to the
     * bytes written. It returns false only when not ready or without a channel. Nothing is sent
     * while remoteAddress is null, yet true is still returned.
     */
    boolean sendBuffer (ByteBuffer buf)
    {
        boolean ret = true;
        if(!ready)
        {
            ret = false;
        }
        else
        {
            DatagramChannel channel = (DatagramChannel) this.channel;
            if (channel == null)
            {
                ret = false;
                return ret;
            }

            try
            {
                ((Buffer) buf).flip();
                if(remoteAddress!=null)
                {
                    channel.send (buf, remoteAddress);
                }
            }
            catch ( Exception e)
            {
                if(AppConfig.debug)
                {
                    StringWriter buf2=new StringWriter();
                    PrintWriter pw=new PrintWriter(buf2);
                    e.printStackTrace (pw);
                    Log2.error ("Tracker SendTrackerData exception!" + buf2.toString ());
                }
            }
        }
        return ret;
    }

    /**
     * Handles at most one packet from each queue per call. The head of sentQueue is resent, and
     * the head of pendingQueue is promoted or aged out.
     */
    public void resendQueued (boolean isTimer)
    {
        if(!ready)
        {
            return;
        }
        if (channel == null)
            return;

        if (sentQueue.size() > 0)
        {
            Iterator<Packet>iterator=sentQueue.iterator ()  ;
            if(iterator.hasNext ())
            {
                Packet firstPacket = iterator.next ()  ;
                ByteBuffer pkt = ByteBuffer.allocate (firstPacket.length);
                pkt.put(firstPacket.data, 0, firstPacket.length);

                long waitDuration = 0;

                // exponential backoff, capped at 64 seconds
                if (firstPacket.retries > 0)
                {
                    // The wait is 2^retries seconds with retries capped at 6. retries 1 gives 2000
                    // ms, 3 gives 8000 ms, and 6 or more gives 64000 ms; retries 0 sends at once.
                    final int MAXRETRIES = 6;
                    int retries = firstPacket.retries <= MAXRETRIES ?
                                  firstPacket.retries :
                                  MAXRETRIES;
                    waitDuration = (long) Math.pow (2, retries) * 1000L;
                    if (waitDuration >= 64000)
                        waitDuration = 64000;
                }
                if(isTimer)
                {	if (AppConfig.now () - firstPacket.sentTime >= waitDuration)
                    {
                        if(AppConfig.debug)
                            Log2.debug("[Tracker] 重复次数: "+firstPacket.retries+" 时间间隔: "+waitDuration);
                        firstPacket.sentTime = (int)AppConfig.now ();
                        firstPacket.retries++ ;
                        sendBuffer (pkt);
                    }
                    // A packet is dropped once its count reaches 5. A heartbeat starting at 1 is
                    // resent after 2, 4, 8 and 16 s and then removed, with no reply.
                    if (firstPacket.retries >= 5)
                    {
                        iterator.remove ();
                    }
                }
                else
                {
                    // The immediate path, used after a fresh DNS result, resends without counting
                    // a retry.
                    if(AppConfig.debug)
                        Log2.debug("[Tracker] 重复次数: "+firstPacket.retries+" 时间间隔: "+0);
                    sendBuffer (pkt);
                    firstPacket.sentTime = AppConfig.now ();
                }
            }
        }


        // Each promoted packet is sent first and then moved into sentQueue with retries 1, so its
        // next timed resend waits 2 s.
        if(loggedIn)
        {
            if(pendingQueue.size()>0)
            {
                Iterator<Packet>iterator=pendingQueue.iterator ()  ;
                if(iterator.hasNext ())
                {
                    Packet firstPacket =iterator.next ();
                    ByteBuffer pkt=ByteBuffer.allocate(firstPacket.length);
                    pkt.put(firstPacket.data,0,firstPacket.length);
                    if(AppConfig.debug)
                        Log2.debug("[Tracker] 重复次数: "+firstPacket.retries+" 时间间隔: "+0);
                    sendBuffer (pkt);
                    firstPacket.sentTime = AppConfig.now ();
                    firstPacket.retries++;
                    try
                    {
                        sentQueue.put(firstPacket);
                    }
                    catch ( InterruptedException e)
                    {
                        if(AppConfig.debug)
                        {
                            StringWriter buf=new StringWriter();
                            PrintWriter pw=new PrintWriter(buf);
                            e.printStackTrace (pw);
                            Log2.error("CTrackerAgent m_BufferSended.put InterruptedException:"+buf.toString ());
                        }
                    }
                    iterator.remove () ;
                }
            }
        }

        // While logged out, pending packets and the second entry of sentQueue expire 900000 ms (15
        // minutes) after being queued. The head of sentQueue is left to the backoff logic above.
        if(!loggedIn)
        {
            if(pendingQueue.size()>0)
            {
                Iterator<Packet>iterator=pendingQueue.iterator ();
                if(iterator.hasNext ())
                {
                    Packet firstPacket = iterator.next ();
                    long curTime = AppConfig.now ();
                    int waitTime = 15 * 60 * 1000;
                    if (curTime - firstPacket.queuedTime >= waitTime)
                    {
                        iterator.remove ();
                    }
                }
            }
            if(sentQueue.size ()>=2)
            {
                Iterator<Packet>iterator=sentQueue.iterator ();
                iterator.next ()	;
                if(iterator.hasNext ())
                {
                    Packet firstPacket = iterator.next ()  ;
                    long curTime = AppConfig.now ();
                    int waitTime = 15 * 60 * 1000;
                    if (curTime - firstPacket.queuedTime >= waitTime)
                    {
                        if(AppConfig.debug)
                            Log2.debug("Tracker HandleSendMsg remove");
                        iterator.remove ();
                    }
                }
            }
        }
    }

    /**
     * The firewall counts as open only while something was received within the last 600000 ms
     * (3600 * 1000 / 6, ten minutes).
     */
    public void updateNatState ()
    {
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
            long now;
            now = AppConfig.now ();
            if (now - lastRecvTime > 3600 * 1000 / 6)
            {
                if (fireWallOpen)
                {
                    fireWallOpen = false;
                }
            }
            else
            {
                fireWallOpen = true;
            }
        }
    }

    /**
     * The attempt counter grows even when the firewall is closed and nothing is sent. After more
     * than 10 attempts, relogin stops until a login succeeds.
     */
    public void reLogin ()
    {
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker ReLogin:");
            if(Math.abs (reloginAttempts)>10)
                return;
            ++reloginAttempts;
            if (fireWallOpen)
            {
                if(sentQueue.size()>0)
                {
                    AppConfig.readShort (sentQueue.peek ().data, 2);
                }
                Packet lp = buildLoginPacket ();
                assert (lp != null);
                lp.sentTime = AppConfig.now ();
                // The login joins the tail of sentQueue with retries 0. It is sent once here and
                // retried by resendQueued only after it reaches the head.
                sentQueue.add (lp);
                ByteBuffer pkt = ByteBuffer.allocate (lp.length);
                pkt.put(lp.data, 0, lp.length);
                sendBuffer (pkt);
            }
        }

    }


    /**
     * Returns null when not ready or offline. Building a login also re-arms the heartbeat,
     * inactivity and keep-alive timers and advances sequence by 44.
     */
    Packet buildLoginPacket ()
    {
        Packet p = null;
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
            lastHeartTime = AppConfig.now ();
            lastActiveTime = lastHeartTime;
            lastKeepAliveTime = lastHeartTime;

            int seqNum = (int) sequence;

            int ip = AppConfig.ipToInt (AppConfig.trackerIp);
            short port = (short)localPort;
            byte softType = (byte)AppConfig.clientType;
            byte version = 0x0;
            short status=(short)0;
            int nat_type = 0;

            // Layout: 8 bytes of length, type and sequence, the 20-byte header, a 4-byte IP, a
            // 2-byte port, two single bytes, a 2-byte status, a 4-byte NAT type and 2 padding
            // bytes, 44 in total.
            ByteBuffer pkt = ByteBuffer.allocate(44);
            pkt.putShort((short)44);
            pkt.putShort((short)769);
            pkt.putInt(seqNum);
            pkt.put(AppConfig.packetHeader);

            pkt.putInt(ip);

            pkt.putShort(port);


            pkt.put(softType);
            pkt.put(version);
            pkt.putShort(status);
            pkt.putInt(nat_type);
            pkt.putShort((short)0);
            sequence += 44;

            p = new Packet ();
            p.data = pkt.array();
            p.length = 44;
        }
        return p;
    }

    /**
     * Rewrites the 20-byte header sent in logins, logouts, queries and heartbeats: a fixed word,
     * the current time as an int, and three random ints. Each random int lies in 0..999999999 and
     * so fits in an int.
     */
    void fillHeaderRandom ()
    {
        AppConfig.writeInt(AppConfig.packetHeader, 0, 0x51303633)  ;

        // The low 32 bits of the time are used; a negative result is made positive before writing.
        int elapse=(int) AppConfig.now ();
        if (elapse < 0)
        {
            elapse = Math.abs (elapse);
        }
        AppConfig.writeInt(AppConfig.packetHeader, 4, elapse);
        int random_1 = (int) (Math.random () * 1000 * 1000 * 1000);
        AppConfig.writeInt(AppConfig.packetHeader, 8, random_1);
        int random_2 = (int) (Math.random () * 1000 * 1000 * 1000);
        AppConfig.writeInt(AppConfig.packetHeader, 12, random_2);
        int random_3 = (int) (Math.random () * 1000 * 1000 * 1000);
        AppConfig.writeInt(AppConfig.packetHeader, 16, random_3);
    }

    /**
     * Accepts only 16-byte replies. Byte 14 indexes LoginResult; because bytes are signed, values
     * of 128 and above read as negative and are rejected like indexes past the enum.
     */
    boolean onTrackerLogin (byte[] receiveBuffer,
                            int
                            packetSize)
    {
        boolean ret=false;
        if(!ready||!AppConfig.online)
        {
        }
        else
        {

            if(AppConfig.debug)
                Log2.debug("Tracker OnTrackerLogin:");

            if (packetSize != 16)
            {
                if(AppConfig.debug)
                    Log2.debug("Tracker OnTrackerLogin error:");
                return false;
            }

            byte lt = receiveBuffer[14];
            LoginResult[] results = LoginResult.values ();
            if (lt < 0 || lt >= results.length)
            {
                loggedIn = false;
                if(AppConfig.debug)
                    Log2.debug("login server Err , unknown");
                return false;
            }
            LoginResult ltResult=results[lt];
            if (ltResult == LoginResult.eTrackerLoginOk ||
                ltResult == LoginResult.eTrackerLoginAgain)
            {
                // Session values are stored only on the first success. A repeated Ok or Again
                // while logged in changes nothing and returns false.
                if (!loggedIn)
                {
                    sessionKey = AppConfig.readInt(receiveBuffer, 8);
                    sessionPort = AppConfig.readShort(receiveBuffer, 12);
                    loggedIn = true;
                    reloginAttempts = 0;
                    ret = true;
                }
            }
            else
            {
                // For an invalid ID, a new random header is made before relogging, so the retry
                // presents different identity bytes.
                if (ltResult == LoginResult.eTrackerLoginInvalidID)
                {
                    if(AppConfig.debug)
                        Log2.debug("PeerId Exist, ReLogin");
                    fillHeaderRandom ();
                    reLogin ();
                    loggedIn = false;
                    ret = true;
                }
                else
                {
                    loggedIn = false;
                    if(AppConfig.debug)
                        Log2.debug("login server Err , unknown");
                }
            }
        }
        return ret;
    }

    /**
     * Byte 8 of the reply decides the state: 2 forces a relogin and clears loggedIn, 0 confirms
     * the login, and other values leave it unchanged.
     */
    boolean onTrackerHeart (byte[] receiveBuffer,
                            int packetSize)
    {
        boolean ret=false;
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker OnTrackerHeart:");
            byte stuntResFlag = receiveBuffer[8];

            if (stuntResFlag == 0x02)
            {
                reLogin ();
                loggedIn = false;
            }
            else if (stuntResFlag == 0x0)
            {
                loggedIn = true;
            }
        }
        return ret;
    }

    /**
     * Only logs the notification and returns true when ready and online; the payload and sender
     * are not read.
     */
    boolean onTrackerStuntNotify (byte[] receiveBuffer,
                                  int packetSize,
                                  InetSocketAddress from)
    {
        boolean ret=false;
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker OnTrackerStuntNotify:");
            ret=true;
        }
        return ret;
    }


    /**
     * Only logs and returns true when ready and online; the payload is not read.
     */
    boolean onTrackerStunt (byte[] receiveBuffer,
                            int packetSize)
    {
        boolean ret=false;
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker OnTrackerStunt:");

            ret=true;
        }
        return ret;
    }

    public boolean isLoggedIn(){
        return loggedIn;
    }

    /**
     * Does nothing with the reply and returns false in every case.
     */
    boolean onTrackerPeerNotify (int QueueIndex,
                                 byte[] receiveBuffer,
                                 int packetSize)
    {
        boolean ret=false;
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
        }
        return ret;
    }

    /**
     * Does nothing with the reply and returns false in every case.
     */
    boolean onTrackerReport (int QueueIndex,
                             byte[] receiveBuffer,
                             int packetSize)
    {
        boolean ret=false;
        if(!ready||!AppConfig.online)
        {
        }
        else
        {
        }
        return ret;
    }


    /**
     * Replies shorter than 44 bytes are ignored. Otherwise the task manager gets the rank of the
     * matching query, the tracker's IP, the sender's port, the measured RTT and the raw reply.
     * remoteAddress and from must be non-null here.
     */
    boolean onTrackerGetPeer (int QueueIndex,
                              byte[] receiveBuffer,
                              int packetSize,
                              InetSocketAddress from)
    {
        boolean ret=false;
        if(!ready)
        {
        }
        else
        {
            if(AppConfig.debug)
                Log2.debug("Tracker OnTrackerGetPeer");
            if(packetSize>=44)
            {
                peerListener.addPeer (QueueIndex,
                                      AppConfig.toBytes(remoteAddress.getAddress ().getHostAddress ()),
                                      from.getPort (),
                                      (int)rttDelay,
                                      packetSize,
                                      receiveBuffer);
            }
        }
        return ret;
    }

    /**
     * A queued request. rank is returned to the reply handler, sentTime drives backoff and RTT,
     * retries drives the backoff delay and drop limit, and length bounds the valid part of data.
     */
    public class Packet
    {
        int rank=0;
        long sentTime=0;
        byte[] data = null;
        int length=0;
        int retries=0;
        /**
         * Set at construction, so the 15-minute expiry and queueDelay count from creation rather
         * than from entering a queue.
         */
        long queuedTime=AppConfig.now ();

        Packet ()
        {
        }
    }

    /**
     * Ordinals serve as the integer rank passed to send and queueSend. queueSend handles only the
     * first two.
     */
    public  enum PacketRank
    {
        PACKETRANK_FRONT,
        PACKETRANK_COMM,
        PACKETRANK_DISCONNECT_PEER,
        PACKETRANK_CLOSE,
        PACKETRANK_ASYNPROXYCLOSE
    }

    /**
     * Empties both queues, but only when ready.
     */
    void clearQueues ()
    {
        if(!ready)
        {
        }
        else
        {
            pendingQueue.clear ();
            sentQueue.clear();
        }
    }

    /**
     * Ordinal order must match the result codes at byte 14 of a login reply, 0 through 3.
     */
    public  enum LoginResult
    {
        eTrackerLoginOk,
        eTrackerLoginAgain,
        eTrackerLoginInvalidID,
        eTrackerLoginRedirect
    }
}
