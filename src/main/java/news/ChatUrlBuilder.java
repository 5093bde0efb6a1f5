/*
 * Builds a live-chat URL whose enterurl ends with the app version name and an underscore; when a
 * user is logged in, their userId is appended after it.
 */
package news;

public class ChatUrlBuilder {

    private static final String CHAT_URL = "https://v1.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&enterurl=android_app_" + AppConfig2.getVersionName() + "_";

    public static String getChatUrl() {
        String ret;
        if (UserSession.isLoggedIn()) {
            UserInfo userInfo = UserSession.getUser();
            ret = CHAT_URL + userInfo.userId;
        } else {
            ret = CHAT_URL;
        }
        return ret;
    }
}
