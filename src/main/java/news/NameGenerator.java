package news;

/**
 * Turns a URL into the name of the file it is cached under.
 */
public interface NameGenerator {
    String generate(String url);
}
