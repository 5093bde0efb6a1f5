package news;

/**
 * Endpoints of the ad server: ad loads and SSP event reports (protobuf), the policy query (JSON),
 * and the dj / wifi dj list reports (form posts and GET clicks).
 */
public class ApiUrls {
    private static final String SSP_HOST = "https://ssp.adserver.example";
    private static final String POLICY_HOST = "https://policy.adserver.example";
    private static final String POLICY_TEST_HOST = "https://test.policy.adserver.example";
    private static final String DJ_HOST = "https://dj.adserver.example";
    private static final String WIFI_DJ_HOST = "https://wifidj.adserver.example";

    public static String sspUrl() {
        return SSP_HOST + "/api/ssp";
    }

    public static String getUrl() {
        return POLICY_HOST + "/api/strategy";
    }

    public static String getTestUrl() {
        return POLICY_TEST_HOST + "/api/strategy";
    }

    public static String djPvUrl() {
        return DJ_HOST + "/pv";
    }

    public static String djClickUrl() {
        return DJ_HOST + "/click";
    }

    public static String wifiDjPvUrl() {
        return WIFI_DJ_HOST + "/pv";
    }

    public static String wifiDjClickUrl() {
        return WIFI_DJ_HOST + "/click";
    }
}
