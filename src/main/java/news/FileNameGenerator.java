package news;

/**
 * Names a cached file after the MD5 of its URL (32 hex digits), so every URL maps to one stable,
 * file-system safe name.
 */
public class FileNameGenerator implements NameGenerator {
    @Override
    public String generate(String url) {
        return Md5Utils.md5(url);
    }
}
