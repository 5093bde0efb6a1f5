package news;

/**
 * One ad load: the scene it is for, the action (page position) and channel it was asked with,
 * and the ad source it goes to (PolicyApplier's source types, 0 outside a policy). The same object
 * is handed back with the loaded templates, so a reply can be matched to its request.
 */
public abstract class AdResponse {
    public SceneParams sceneParams;
    public int action;
    public String channel;
    public int sourceType;

    public abstract String getUrl();
}
