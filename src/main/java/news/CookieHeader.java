package news;

/**
 * One cookie sent as a header value; toString gives "name=value".
 */
public class CookieHeader {
    private final String name;
    private final String value;

    private CookieHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static CookieHeader create(String name, String value) {
        return new CookieHeader(name, value == null ? "" : value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
