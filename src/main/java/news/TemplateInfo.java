package news;

/**
 * Playback state a video player hands back to its template: the position (ms) at which it was
 * closed.
 */
public class TemplateInfo {
    public int playPosition;
}
