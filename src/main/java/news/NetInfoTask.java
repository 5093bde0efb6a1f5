/*
 * Gathers a snapshot of the device's network state and publishes it as text. It lists every
 * interface address, then the active connection's type and the Wi-Fi MAC. Per-type details follow:
 * system properties for mobile and DHCP data for Wi-Fi. An external-IP line and TrafficStats
 * counters come last. These steps run in order inside one try, so an exception at any step stops
 * the rest, publishes an error and leaves success unset; success is set only when an active
 * network exists and every step completes.
 */
package news;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.NumberFormat;
import java.util.Enumeration;

@SuppressWarnings("unused")
public class NetInfoTask extends NetDiagnosticTask {

    @Override
    protected TaskResult runTask() {
        Log.d("GetNetInfoTask", "doExec entry!");
        TaskResult taskResult = new TaskResult();

        try {
            publishMessage(FLAG_ALL, "", "网络接口列表:\n");
            Enumeration<NetworkInterface> netIfs = NetworkInterface.getNetworkInterfaces();

            // Stays false when no interface has any address, which triggers the placeholder line
            // below.
            boolean hasIf = false;
            while (netIfs != null && netIfs.hasMoreElements()) {
                NetworkInterface netIf = netIfs.nextElement();
                Enumeration<InetAddress> inetAddrEnum = netIf.getInetAddresses();
                while (inetAddrEnum != null && inetAddrEnum.hasMoreElements()) {
                    InetAddress ia = inetAddrEnum.nextElement();
                    String ni = (netIf.getDisplayName() + " : " + ia.getHostAddress());
                    publishMessage(FLAG_ALL, "", TextIndenter.indentText(ni, 1), "\n");
                    hasIf = true;
                }
            }

            if (!hasIf) {
                publishMessage(FLAG_ALL, "", TextIndenter.indentText("无\n", 1));
            }

            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo cni = cm.getActiveNetworkInfo();
            // With no active network only this line follows. The type details, external IP and
            // traffic counters are skipped, and success stays unset.
            if (cni == null) {
                publishMessage(FLAG_ALL, "", "没有可用的网络连接！\n");
            } else {
                int type = cni.getType();
                publishMessage(FLAG_ALL, "", "网络连接类型: ", cni.getTypeName(), " (", type, ")\n");

                WifiManager manager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = null;
                if (manager != null) {
                    wifiInfo = manager.getConnectionInfo();
                    if (wifiInfo != null) {
                        publishMessage(FLAG_ALL, "", "物理地址: ", wifiInfo.getMacAddress(), "\n");
                    }
                }

                // The type decides which detail block follows. Mobile values are read from system
                // properties by name, Wi-Fi values come from the WifiManager's DhcpInfo, and any
                // other type only reports its number.
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        publishMessage(FLAG_ALL, "", "Mobile type: ", cni.getSubtypeName(), "\n");
                        publishMessage(FLAG_ALL, "", "Gateway: ", SystemPropertyReader.getProperty("net.rmnet0.gw"), "\n");
                        publishMessage(FLAG_ALL, "", "DNS1: ", SystemPropertyReader.getProperty("net.dns1"), "\n");
                        publishMessage(FLAG_ALL, "", "DNS2: ", SystemPropertyReader.getProperty("net.dns2"), "\n");
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        DhcpInfo dhcpInfo = manager.getDhcpInfo();
                        // DhcpInfo holds each IPv4 address as an int, which formatIp converts to
                        // dotted form.
                        publishMessage(FLAG_ALL, "", "IP: ", formatIp(dhcpInfo.ipAddress), "\n");
                        publishMessage(FLAG_ALL, "", "Mask: ", formatIp(dhcpInfo.netmask), "\n");
                        publishMessage(FLAG_ALL, "", "Gateway: ", formatIp(dhcpInfo.gateway), "\n");
                        publishMessage(FLAG_ALL, "", "DHCP: ", formatIp(dhcpInfo.serverAddress), "\n");
                        publishMessage(FLAG_ALL, "", "DNS1: ", formatIp(dhcpInfo.dns1), "\n");
                        publishMessage(FLAG_ALL, "", "DNS2: ", formatIp(dhcpInfo.dns2), "\n");
                        // leaseDuration is printed as a raw count of seconds.
                        publishMessage(FLAG_ALL, "", "Lease: ", dhcpInfo.leaseDuration, "s\n");
                        break;
                    default:
                        publishMessage(FLAG_ALL, "", "未知的网络类型: ", type, "\n");
                        break;
                }

                String outIP = getExternalIp();
                if (TextUtils.isEmpty(outIP)) {
                    outIP = "获取失败";
                }
                publishMessage(FLAG_ALL, "", "外网IP: ", outIP, "\n");

                // 获取网卡流量信息
                publishMessage(FLAG_ALL, "", "流量统计信息：\n");
                StringBuilder sb = new StringBuilder();
                // The integer format groups digits by the default locale; for example, 1234567
                // becomes "1,234,567" in an English locale.
                NumberFormat nf = NumberFormat.getIntegerInstance();
                long mobileTxBytes = TrafficStats.getMobileTxBytes();
                // TrafficStats returns -1 for a counter the device does not support, so such
                // counters are left out of the block instead of being printed.
                if (mobileTxBytes != -1) {
                    sb.append("MobileTxBytes: ").append(nf.format(mobileTxBytes)).append("\n");
                }
                long mobileTxPackets = TrafficStats.getMobileTxPackets();
                if (mobileTxPackets != -1) {
                    sb.append("MobileTxPackets: ").append(nf.format(mobileTxPackets)).append("\n");
                }
                long mobileRxBytes = TrafficStats.getMobileRxBytes();
                if (mobileRxBytes != -1) {
                    sb.append("MobileRxBytes: ").append(nf.format(mobileRxBytes)).append("\n");
                }
                long mobileRxPackets = TrafficStats.getMobileRxPackets();
                if (mobileRxPackets != -1) {
                    sb.append("MobileRxPackets: ").append(nf.format(mobileRxPackets)).append("\n");
                }
                long totalTxBytes = TrafficStats.getTotalTxBytes();
                if (totalTxBytes != -1) {
                    sb.append("TotalTxBytes: ").append(nf.format(totalTxBytes)).append("\n");
                }
                long totalTxPackets = TrafficStats.getTotalTxPackets();
                if (totalTxPackets != -1) {
                    sb.append("TotalTxPackets: ").append(nf.format(totalTxPackets)).append("\n");
                }
                long totalRxBytes = TrafficStats.getTotalRxBytes();
                if (totalRxBytes != -1) {
                    sb.append("TotalRxBytes: ").append(nf.format(totalRxBytes)).append("\n");
                }
                long totalRxPackets = TrafficStats.getTotalRxPackets();
                if (totalRxPackets != -1) {
                    sb.append("TotalRxPackets: ").append(nf.format(totalRxPackets)).append("\n");
                }
                // The counters are collected first so the whole block is indented in one call,
                // with each line gaining one indent unit.
                publishMessage(FLAG_ALL, "", TextIndenter.indentText(sb.toString(), 1));
                publishMessage(FLAG_ALL, "", "\n");

                taskResult.success = true;
            }

        } catch (Throwable t) {
            t.printStackTrace();

            Log.e("GetNetInfoTask", "exec error: " + t);
            publishMessage(FLAG_ALL, "ERROR_GetNetInfoTask", "exec error: ", t, "\n");
        }

        return taskResult;
    }

    /**
     * 格式化ip
     */
    private String formatIp(int ip) {
        return new StringBuilder().append(ip & 0xFF).append(".")
                .append((ip >> 8) & 0xFF).append(".")
                .append((ip >> 16) & 0xFF).append(".")
                .append((ip >> 24) & 0xFF).toString();
    }

    private String getExternalIp() {
        return "";
    }

}
