/*
 * Holds domain settings that Gson fills from the ip, rootDomain, h5TrustDomain, configDomain and
 * h5Domain keys, plus a process-wide HostConfig naming the hosts to diagnose. Getters turn missing
 * fields into empty values, isValid checks that every field is filled, and setPreferredRoot moves
 * a chosen root domain to the front.
 */
package news;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DomainConfig implements Serializable {
    /**
     * Shared static instance, given defaultHosts by the static block when the class loads.
     */
    public static final HostConfig config = new HostConfig();
    private static final String[] defaultHosts = new String[] {
            "host.example"
    };

    static {
        config.hosts = defaultHosts;
    }

    public static class HostConfig {
        private String[] hosts;

        public String[] getHosts() {
            return hosts;
        }
    }


    private static final List<String> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<String>());
    @SerializedName("ip")
    private List<String> ips;
    @SerializedName("rootDomain")
    private List<String> rootDomains;
    @SerializedName("h5TrustDomain")
    private List<String> h5TrustDomains;
    @SerializedName("configDomain")
    private String configDomain;
    @SerializedName("h5Domain")
    private String h5Domain;

    //最后一次成功域名
    private String preferredRoot = "";

    public synchronized List<String> getRootDomains() {
        if (rootDomains == null) return EMPTY_LIST;
        // A read-only view over the live list, so later reorderings by setPreferredRoot show
        // through it.
        return Collections.unmodifiableList(rootDomains);
    }

    public String getConfigDomain() {
        return configDomain == null ? "" : configDomain;
    }

    public String getH5Domain() {
        return h5Domain == null ? "" : h5Domain;
    }

    public List<String> getH5TrustDomains() {
        if (h5TrustDomains == null) return EMPTY_LIST;
        // Unlike getRootDomains, this returns the field's own list rather than a read-only view.
        return h5TrustDomains;
    }

    public List<String> getIps() {
        if (ips == null) return EMPTY_LIST;
        return ips;
    }

    /**
     * Moves root to index 0 when it is in a list of two or more and not already first: [a, b, c]
     * with c becomes [c, a, b]. A root absent from the list is still stored in preferredRoot but
     * reorders nothing.
     */
    public synchronized void setPreferredRoot(String root) {
        if (root == null) {
            root = "";
        }
        preferredRoot = root;
        if (!"".equals(root) && rootDomains != null && rootDomains.size() > 1
                && !rootDomains.get(0).equals(root) && rootDomains.remove(root)) {
            rootDomains.add(0, root);
        }
    }

    /**
     * Every list must be non-empty with no empty entries, and both single domains must be
     * non-empty.
     */
    public synchronized boolean isValid() {
        return !isInvalidList(rootDomains) && !TextUtils.isEmpty(configDomain) && !TextUtils.isEmpty(h5Domain) && !isInvalidList(h5TrustDomains) && !isInvalidList(ips);
    }

    private boolean isInvalidList(List<String> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }

        for (String s : list) {
            //有空字符串，就是无效的配置
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }
}
