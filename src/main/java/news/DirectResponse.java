package news;

/**
 * Base of answers whose fields stand at the top level of the body, next to code and msg, instead
 * of inside "result"; direct subclasses are parsed from the whole body.
 */
public class DirectResponse extends BaseResponse {
}
