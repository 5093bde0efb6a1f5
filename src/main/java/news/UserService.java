/*
 * Retrofit declaration of the account endpoints, with paths relative to the base URL given by
 * BaseService. Every method is a POST returning an RxJava Observable of BaseResponse or UserInfo,
 * so ResponseObserver can check its code. Methods marked FormUrlEncoded send their Field values as
 * a form body, while getUserInfo, fetchUserInfo and logout send no fields. Methods that take a
 * CookieHeader send it as the Cookie header.
 */
package news;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 资料中心服务
 */
public interface UserService {
	/**
	 * 发送短信验证码
	 */
	@FormUrlEncoded
	@POST("user/sendcode")
	public Observable<BaseResponse> sendSmsCode(@Field("mobile") String mobile,
			@Field("type") String type, @Field("captcha") String captcha,
			@Header("Cookie") CookieHeader cookie);

	/**
	 * 注册，只支持短信注册
	 */
	@FormUrlEncoded
	@POST("user/register")
	public Observable<UserInfo> register(@Field("mobile") String mobile,
			@Field("mcode") String mcode, @Field("password") String password,
			@Field("captcha") String captcha);
	
	/**
	 * 密码登录
	 */
	@FormUrlEncoded
	@POST("user/login")
	public Observable<UserInfo> loginByMobile(@Field("mobile") String mobile,
			@Field("password") String password, @Field("captcha") String captcha,
			@Header("Cookie") CookieHeader cookie);

	/**
	 * 短信登录
	 */
	@FormUrlEncoded
	@POST("user/loginbysms")
	public Observable<UserInfo> loginBySms(@Field("mobile") String mobile,
			@Field("mcode") String mcode);

	/**
	 * OAuth login; NewsApi calls it through the plain client, and its UserInfo result passes
	 * through handleLogin.
	 */
	@FormUrlEncoded
	@POST("oauth/login")
	public Observable<UserInfo> loginByOauth(@Field("srctype") String srctype,
			@Field("srccode") String srccode, @Field("src") String src);

	/**
	 * 获取登录用户信息
	 */
	@POST("user/userInfo")
	public Observable<UserInfo> getUserInfo();

	/**
	 * 获取登录用户信息
	 */
	@POST("user/userInfo")
	public Observable<UserInfo> fetchUserInfo();

	/**
	 * 修改用户名
	 */
	@FormUrlEncoded
	@POST("user/modifyname")
	public Observable<BaseResponse> modifyName(@Field("token") String token,
			@Field("username") String username);

	/**
	 * Sends the token NewsApi obtains first, together with the user id and the new nickname.
	 */
	@FormUrlEncoded
	@POST("user/modifyNickname")
	public Observable<BaseResponse> modifyNickname(@Field("token") String token,
	                                     @Field("userId") String userId,
			@Field("nickName") String nickName);

	/**
	 * 退出登录
	 */
	@POST("user/logout")
	public Observable<BaseResponse> logout();

	/**
	 * 设置密码
	 */
	@FormUrlEncoded
	@POST("user/setpwd")
	public Observable<BaseResponse> setPassword(
			@Field(value = "passwd") String password,
			@Field(value = "mcode") String mcode);

	/**
	 * 忘记密码
	 */
	@FormUrlEncoded
	@POST("user/findpwd")
	public Observable<BaseResponse> findPassword(
			@Field(value = "mcode") String mcode,
			@Field(value = "newpwd") String password,
			@Field("mobile") String mobile);

	/**
	 * 修改密码
	 */
	@FormUrlEncoded
	@POST("user/modifypwd")
	public Observable<BaseResponse> modifyPassword(
			@Field(value = "oldpwd") String oldPassword,
			@Field(value = "newpwd") String newPassword);

	/**
	 * 绑定手机号
	 */
	@FormUrlEncoded
	@POST("user/bindmobile")
	public Observable<BaseResponse> bindMobile(@Field("token") String token,
			@Field(value = "mobile") String mobile,
			@Field(value = "mcode") String mcode);

}
