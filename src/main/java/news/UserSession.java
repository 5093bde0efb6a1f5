/*
 * Holds the signed-in user in static fields and saves it as encrypted JSON in private shared
 * preferences. init must run first: it sets the application context used by every storage call,
 * and restores a stored user only if that user counts as logged in. setUser and updateUser accept
 * only logged-in users, create a new SessionStore for that userId and save the user. saveUser also
 * posts a LoginEvent. clearSession removes the stored user and can post a LogoutEvent.
 */
package news;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.widget.BrowserWebView;
import com.danji.game.R;

import org.json.JSONObject;

/**
 * 用户登录管理类，统一管理 SessionStore 和 UserInfo
 */
public final class UserSession {

	private static UserInfo currentUser;
	private static SessionStore sessionStore;
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		UserInfo user = loadUser();
		if(user == null) {
			// With nothing stored, a placeholder with userId "0" is built, but it is kept only if
			// its isLoggedIn accepts it.
			user = new UserInfo();
			user.userId = "0";
			user.nickName = ResourceUtils.getString2(R.string.blank_text);
		}
		if(user.isLoggedIn()) {
			currentUser = user;
			sessionStore = new SessionStore(appContext,  currentUser.userId);
		}
	}

	public static void updateUser(UserInfo user) {
		if(currentUser == null) {
			UserSession.setUser(user);
		} else {
			// copyFrom updates the existing object in place, and that object is then stored again
			// instead of the argument.
			currentUser.copyFrom(user);
			UserSession.setUser(currentUser);
		}

	}

	public static void setUser(UserInfo user) {
		if(user == null || !user.isLoggedIn())
			return;

		currentUser = user;
		sessionStore = new SessionStore(appContext,  user.userId);
		persistUser(user);
	}


	public static void logout() {
		clearSession(true);
	}

	public static void clearSession(boolean sendEvent) {
		BrowserWebView.init(AppConfig2.getContext());
		removeStoredUser();
		currentUser = null;
		sessionStore = null;
		if(sendEvent) {
			AppEventBus.getInstance().post(new Models.LogoutEvent());
		}
	}

	public static UserInfo getUser() {
		return currentUser;
	}

	public static SessionStore getSessionStore() {
		return sessionStore;
	}

	public static boolean isLoggedIn() {
		return (currentUser != null && currentUser.isLoggedIn());
	}

	public static void saveUser(UserInfo user) {
		if(user == null || !user.isLoggedIn())
			return ;

		UserSession.setUser(user);

		AppEventBus.getInstance().post(new Models.LoginEvent());
	}


	// 从本地存储中加载用户信息
	private static UserInfo loadUser() {
		try {
			// An empty stored value skips decryption and leads to null. A value that fails to
			// decrypt or parse is caught and also gives null.
			String encryptedText = decrypt(getPrefs().getString("b515d90d437fe29f91f0502543193482", ""));
			if (!TextUtils.isEmpty(encryptedText)) {
				JSONObject jsonObject = new JSONObject(encryptedText);
				UserInfo info = new UserInfo(jsonObject);
				return info;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	// 将用户信息持久化到本地存储中
	private static void persistUser(UserInfo user) {
		if(user != null) {
			try {
				SharedPreferences prefs = getPrefs();
				String encrypted = encrypt(user.toJson().toString());
				prefs.edit().putString("b515d90d437fe29f91f0502543193482", encrypted).apply();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	// 从本地存储中移除用户信息
	private static void removeStoredUser() {
		getPrefs().edit().remove("b515d90d437fe29f91f0502543193482").apply();
	}

	private static SharedPreferences getPrefs() {
		return appContext.getSharedPreferences("271998e8c4d6e52eb45c75a7f7f8b000", Context.MODE_PRIVATE);
	}

	public static String encrypt(String sourceText) {
		return sourceText == null ? null : AesCipher.encrypt(sourceText, getCryptKey());
	}

	private static String decrypt(String encryptedText) {
		return !TextUtils.isEmpty(encryptedText) ? AesCipher.decrypt(encryptedText, getCryptKey()) : encryptedText;
	}

	private static byte[] cryptKey;
	private static byte[] getCryptKey() {
		if(cryptKey != null) {
			return cryptKey;
		}
		// The key is the eight characters at positions 4 to 11 of the app identifier, computed
		// once and cached. An identifier shorter than 12 characters makes substring throw.
		String key = AppConfig2.getIdentifier().substring(4, 12);
		cryptKey = key.getBytes();
		return cryptKey;
	}
}
