package news;

/**
 * Second stage of the encrypted domain configuration (see RsaUtils). This build carries no
 * decoder for it, so aesDecrypt always fails; DomainUtils catches that and treats the
 * configuration as absent.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String aesDecrypt(String cipherText, String iv, String key) throws Exception {
        throw new UnsupportedOperationException("encrypted domain configuration is not decoded in this build");
    }
}
