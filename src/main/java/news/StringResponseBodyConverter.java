package news;

public class StringResponseBodyConverter implements Converter<ResponseBody, String> {
    @Override
    public String convert(ResponseBody value) {
        // Returns the whole body as a String, read once.
        return value.string();
    }
}
