/*
 * Singleton facade over UserService for account operations. Each public method builds the matching
 * call, hashes any password it sends with Md5Utils, and subscribes the call with the caller's
 * Callback. Login calls go through handleLogin, which stores the returned user in UserSession and
 * then fetches full user info, merging it in before reporting success. Nickname change and mobile
 * binding first request a token through ApiClient and chain the real call with flatMap. PlainApi
 * provides a second Retrofit setup without HeaderInterceptor, used for OAuth login.
 */
package news;

import rx.Observable;
import rx.functions.Func1;

/**
 * 资料中心相关接口封装
 */
public final class NewsApi extends BaseService {
    /**
     * Runs after the BaseService constructor has built retrofit, so create succeeds here.
     */
    private final UserService userApi = create(UserService.class);
    private final PlainApi plainApi = new PlainApi();

    private NewsApi() {
        super("https://mini.api-host.example/api", ApiHelper.getInterceptors());
    }

    /**
     * The instance is created the first time getInstance reads this constant, through interface
     * initialization.
     */
    interface Holder {
        NewsApi INSTANCE = new NewsApi();
    }

    public static NewsApi getInstance() {
        return Holder.INSTANCE;
    }

    public UserService getUserApi() {
        return userApi;
    }

    /**
     * Returns PlainApi's UserService, whose client lacks HeaderInterceptor.
     */
    public UserService getPlainApi() {
        return plainApi.getApi();
    }

    public void sendSmsCode(Callback<BaseResponse> callback, String mobile, String type, final String captcha, String jvccCookie) {
        subscribe(
                getUserApi().sendSmsCode(mobile, type, captcha,
                        CookieHeader.create("cryptCode", jvccCookie)), callback);
    }

    public void register(Callback<UserInfo> callback, String mobile, String mcode, String password, String username) {
        // directSuccess is true: registration reports success even if the follow-up user info
        // fetch fails.
        handleLogin(getUserApi().register(mobile, mcode, Md5Utils.md5(password), username), callback, true);
    }

    public void loginByMobile(Callback<UserInfo> callback, String mobile, String password, String captcha, String jvccCookie, String capStyle) {
        handleLogin(getUserApi().loginByMobile(mobile, Md5Utils.md5(password), captcha, CookieHeader.create("cryptCode", jvccCookie)), callback, false);
    }

    public void loginBySms(Callback<UserInfo> callback, String mobile, String mcode) {
        handleLogin(getUserApi().loginBySms(mobile, mcode), callback, false);
    }

    public void getUserInfo(Callback<UserInfo> callback) {
        subscribe(getUserApi().getUserInfo(), callback);
    }

    public void fetchUserInfo(Callback<UserInfo> callback) {
        subscribe(getUserApi().fetchUserInfo(), callback);
    }

    public void modifyNickname(final Callback<BaseResponse> callback, final String nickName) {
        // UserSession.getUser() must be non-null when this is called; modifyNickname is issued
        // only after the token request emits.
        Observable<TokenResponse> observable = ApiClient.getInstance().getService().requestToken(UserSession.getUser().userId);
        subscribe(observable.flatMap(new Func1<TokenResponse, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(TokenResponse tokenResponse) {
                // userId is read again when the token arrives, so it reflects the session at that
                // moment.
                return getUserApi().modifyNickname(tokenResponse.getToken(), UserSession.getUser().userId, nickName);
            }
        }), callback);
    }

    public void setPassword(Callback<BaseResponse> callback, String password, String mcode) {
        subscribe(getUserApi().setPassword(Md5Utils.md5(password), mcode), callback);
    }

    public void modifyPassword(Callback<BaseResponse> callback, String oldPassword, String newPassword) {
        subscribe(getUserApi().modifyPassword(Md5Utils.md5(oldPassword), Md5Utils.md5(newPassword)), callback);
    }

    public void findPassword(Callback<BaseResponse> callback, String mobile, String password, String mcode) {
        subscribe(getUserApi().findPassword(mobile, Md5Utils.md5(password), mcode), callback);
    }

    public void bindMobile(final Callback<BaseResponse> callback, final String mobile, final String mcode) {
        // Same token-then-call chain as modifyNickname, with the token sent in the form's token
        // field.
        Observable<TokenResponse> observable = ApiClient.getInstance().getService().requestToken(UserSession.getUser().userId);
        subscribe(observable.flatMap(new Func1<TokenResponse, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(TokenResponse tokenResponse) {
                return getUserApi().bindMobile(tokenResponse.getToken(), mobile, mcode);
            }
        }), callback);
    }

    public void logout(Callback<BaseResponse> callback) {
        subscribe(getUserApi().logout(), callback);
    }

    public void loginByOauth(Callback<UserInfo> callback, String srctype, String srccode, String src) {
        handleLogin(getPlainApi().loginByOauth(srctype, srccode, src), callback, false);
    }

    /**
     * Wraps the caller's callback: a failed login call clears the session before forwarding the
     * error, and a success stores the user before fetching its details.
     */
    private void handleLogin(Observable<UserInfo> observable, final Callback<UserInfo> callback, final boolean directSuccess) {
        subscribe(observable,
                new Callback<UserInfo>() {
                    @Override
                    public void onSuccess(final UserInfo user) {
                        // isLoggedIn needs a userId that is neither empty nor "0"; otherwise the
                        // caller gets error -1 with the user as result.
                        if (user.isLoggedIn()) {
                            // Set before getUserInfo, so helpers that read UserSession, such as
                            // ApiHelper.getCommonParams and getCookie, see this user during that
                            // request.
                            UserSession.setUser(user);
                            getUserInfo(new Callback<UserInfo>() {
                                @Override
                                public void onSuccess(UserInfo userInfo) {
                                    // copyFrom does not touch uu and ut, so the login response's
                                    // UU/UT values survive the merge.
                                    user.copyFrom(userInfo);
                                    callback.onSuccess(user);
                                }

                                @Override
                                public boolean onError(int errorCode, String errorMsg, UserInfo result) {
                                    // Only registration tolerates a failed fetch; other logins
                                    // clear the session and pass the error on, returning the
                                    // caller's handled flag.
                                    if (directSuccess) {
                                        callback.onSuccess(user);
                                        return true;
                                    } else {
                                        UserSession.clearSession(false);
                                        return callback.onError(errorCode, errorMsg, result);
                                    }
                                }

                            });
                        } else {
                            callback.onError(-1, "登录异常", user);
                        }

                    }

                    @Override
                    public boolean onError(int errorCode, String errorMsg, UserInfo result) {
                        // Returning the caller's flag lets ResponseObserver show a toast when the
                        // caller did not handle the error.
                        UserSession.clearSession(false);
                        return callback.onError(errorCode, errorMsg, result);
                    }
                }
        );
    }

    /**
     * Inner class holding a NewsApi reference; its own Retrofit instance is built with
     * getPlainInterceptors.
     */
    class PlainApi extends BaseService {
        private UserService api = create(UserService.class);

        private PlainApi() {
            super("https://mini.api-host.example/api", ApiHelper.getPlainInterceptors());
        }

        public UserService getApi() {
            return api;
        }
    }
}
