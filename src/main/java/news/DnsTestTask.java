/*
 * Tests name resolution of one host against each DNS server the device currently uses. runTask
 * finds the servers, from the net.dns1 and net.dns2 system properties on mobile data or from the
 * DHCP lease on Wi-Fi, and calls testDns for each. testDns builds an address query, sends it over
 * UDP through sendReceiveUdp, decodes the reply and publishes summaries, timing, full descriptions
 * and Base64 dumps. Each step publishes its errors instead of throwing, so one failing server does
 * not stop the others.
 */
package news;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DnsTestTask extends NetDiagnosticTask {
    private String host;
    /**
     * Shared by all instances, so query ids keep rising across tasks in the process;
     * incrementAndGet makes the first id handed out 2.
     */
    private static AtomicInteger idCounter = new AtomicInteger(1);

    public DnsTestTask(String host) {
        this.host = host;
    }

    @Override
    protected TaskResult runTask() {
        Log.d("DNSTestTask","doExec entry!");
        publishMessage(FLAG_ALL, "", "DNS测试 ", host, ":\n");

        TaskResult result = new TaskResult();
        // The do/while(false) lets each precondition break out early with a message while success
        // stays false.
        do {
            if (TextUtils.isEmpty(host)) {
                result.message = "未指定host";
                break;
            }
            if (!isNetAvailable()) {
                result.message = "没有可用的网络链接";
                break;
            }
            try {
                ArrayList<String> dnsServers = new ArrayList<>();

                ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null) {
                    publishMessage(FLAG_ALL, "", "no active connection\n");
                } else {
                    int networkType = networkInfo.getType();
                    if (networkType == ConnectivityManager.TYPE_MOBILE) {
                        String dns1 = SystemPropertyReader.getProperty("net.dns1");
                        if (!TextUtils.isEmpty(dns1)) {
                            dnsServers.add(dns1);
                        }
                        String dns2 = SystemPropertyReader.getProperty("net.dns2");
                        if (!TextUtils.isEmpty(dns2)) {
                            dnsServers.add(dns2);
                        }
                    } else if (ConnectivityManager.TYPE_WIFI == networkType) {
                        WifiManager wim = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
                        DhcpInfo dhcpInfo = wim.getDhcpInfo();
                        if (dhcpInfo != null) {
                            // A zero entry is treated as an empty slot and skipped.
                            if (dhcpInfo.dns1 != 0) {
                                dnsServers.add(formatIp(dhcpInfo.dns1));
                            }
                            if (dhcpInfo.dns2 != 0) {
                                dnsServers.add(formatIp(dhcpInfo.dns2));
                            }
                        }
                    }

                    // Other network types, such as Ethernet, leave the list empty and end up here.
                    if (dnsServers.isEmpty()) {
                        publishMessage(FLAG_ALL, "", "未能获取到dns服务器的地址！\n");
                    } else {
                        for (String dnsServer : dnsServers) {
                            testDns(host, dnsServer);
                        }
                        // success only means at least one server was queried; testDns reports its
                        // own failures without changing it.
                        result.success = true;
                    }
                }
            } catch (Throwable th) {
                Log.e("DNSTestTask","exec error: ", th);
                publishMessage(FLAG_ALL, "ERROR_DNSTestTask", "exec error: ", th, "\n");
            }
        } while (false);

        return result;
    }

    /**
     * The measured time covers the UDP round trip plus decoding, in wall-clock milliseconds. When
     * sendReceiveUdp returns null, reading its length throws and the catch below publishes the
     * error for this server only.
     */
    private void testDns(String host, String dnsServer) {
        try {
            DnsMessage dnsRequest = DnsMessage.newQuery(nextId(), host, DnsConstants.DnsType.em1Address);
            publishMessage(FLAG_ALL, "", "请求DNS服务器 ", dnsServer, ": \n");
            publishMessage(FLAG_ALL, "", TextIndenter.indentText(dnsRequest.summarize(), 1));

            byte[] dnsQueryData = dnsRequest.encode();

            long queryStartTime = System.currentTimeMillis();
            byte[] responseBytes = sendReceiveUdp(dnsServer, 53, dnsQueryData);
            DnsMessage dnsResponse = DnsMessage.decode(responseBytes, 0, responseBytes.length);
            long queryElapsedTime = System.currentTimeMillis() - queryStartTime;

            publishMessage(FLAG_ALL, "", "服务器响应（耗时：", queryElapsedTime, "ms）:\n");
            publishMessage(FLAG_ALL, "", TextIndenter.indentText(dnsResponse.summarize(), 1));

            publishMessage(FLAG_STREAM, "", "详细信息:\n");
            publishMessage(FLAG_STREAM, "", "请求:\n");
            publishMessage(FLAG_STREAM, "", TextIndenter.indentText(dnsRequest.describe(), 1));
            publishMessage(FLAG_STREAM, "", "响应:\n");
            publishMessage(FLAG_STREAM, "", TextIndenter.indentText(dnsResponse.describe(), 1));
            publishMessage(FLAG_STREAM, "", "dump:\n");
            // Base64 flag 0 is DEFAULT, which wraps output every 76 characters and ends it with a
            // newline.
            publishMessage(FLAG_STREAM, "", "q: ", new String(Base64.encode(dnsQueryData, 0)), "\n");
            publishMessage(FLAG_STREAM, "", "r: ", new String(Base64.encode(responseBytes, 0)), "\n");
        } catch (Throwable th) {
            Log.e("DNSTestTask", "testDns error: ", th);
            publishMessage(FLAG_ALL, "ERROR_DNSTestTask", "testDns error: ", th, "\n");
        }
    }

    /**
     * DhcpInfo keeps the first octet in the lowest byte, so bytes are read from low to high:
     * 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF keeps each octet in 0..255 even for negative
     * ints.
     */
    private String formatIp(int ip) {
        return "" + (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Sends one datagram and waits for one reply, returning its bytes, or null when no socket
     * binds, the host does not resolve, sending fails or nothing arrives within the 15-second
     * timeout.
     */
    private byte[] sendReceiveUdp(String host, int port, byte[] data) {
        byte[] result = null;
        DatagramSocket socket = null;
        try {
            InetAddress inetAddress = InetAddress.getByName(DiagnoseTargets.host(host));
            DatagramPacket sendPacket = new DatagramPacket(data, data.length, inetAddress, DiagnoseTargets.port(port));
            // bind to the first free local port in the range
            for (int i = 2568; i < 2600; i++) {
                try {
                    socket = new DatagramSocket(i);
                    break;
                } catch (Throwable thr) {
                    thr.printStackTrace();
                    Log.d("", "create udp ("+i+") socket error: ", thr);
                    publishMessage(FLAG_ALL, "", "create udp (", i, ") socket error: ",
                        thr.getLocalizedMessage(), "\n");
                }
            }
            if (socket == null) {
                publishMessage(FLAG_ALL, "", "创建 udp socket 失败！\n");
                return null;
            }

            socket.setSoTimeout(15000);
            socket.send(sendPacket);

            byte[] buffer = new byte[8129];
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            // Only the received length is copied, so the result has the datagram's size, not the
            // buffer's.
            result = new byte[response.getLength()];
            System.arraycopy(response.getData(), 0, result, 0, result.length);
        } catch (Throwable th) {
            th.printStackTrace();
            Log.e("DNSTestTask", "sendReceiveUdp error: ", th);
            publishMessage(FLAG_ALL, "ERROR_DNSTestTask", "sendReceiveUdp error: ", th, "\n");
        } finally {
            if(socket != null) {
                if(!socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }

        return result;
    }

    private int nextId() {
        return idCounter.incrementAndGet();
    }
}
