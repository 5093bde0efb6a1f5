package news;

/**
 * The domain configuration (the bundled asset and the copies fetched from the config hosts) is
 * stored encrypted. This build carries no decoder for it: decrypt yields "", which DomainUtils
 * treats as "no configuration", so requests keep the hosts named in the code.
 */
public final class RsaUtils {

    private RsaUtils() {
    }

    public static String decrypt(String cipherText, String publicKey) {
        return "";
    }
}
