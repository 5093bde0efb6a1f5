package news;

public class DomainConfig {
    /**
     * Hosts are set in the static block, so getHosts never returns null after class load.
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
}
