package news;

import rx.Observable;

/**
 * 资料中心服务
 */
public interface UserService {
	/**
	 * 发送短信验证码
	 */
	@FormEncoded
	@ApiPath("user/sendcode")
	public Observable<BaseResponse> sendSmsCode(@FormField("mobile") String mobile,
			@FormField("type") String type, @FormField("captcha") String captcha,
			@HeaderParam("Cookie") CookieHeader cookie);

	/**
	 * 注册，只支持短信注册
	 */
	@FormEncoded
	@ApiPath("user/register")
	public Observable<UserInfo> register(@FormField("mobile") String mobile,
			@FormField("mcode") String mcode, @FormField("password") String password,
			@FormField("captcha") String captcha);
	
	/**
	 * 短信登录
	 */
	@FormEncoded
	@ApiPath("user/loginbysms")
	public Observable<UserInfo> loginBySms(@FormField("mobile") String mobile,
			@FormField("mcode") String mcode);

	@FormEncoded
	@ApiPath("oauth/login")
	public Observable<UserInfo> loginByOauth(@FormField("srctype") String srctype,
			@FormField("srccode") String srccode, @FormField("src") String src);

	/**
	 * 获取登录用户信息
	 */
	@ApiPath("user/userInfo")
	public Observable<UserInfo> getUserInfo();

	/**
	 * 获取登录用户信息
	 */
	@ApiPath("user/userInfo")
	public Observable<UserInfo> fetchUserInfo();

	/**
	 * 修改用户名
	 */
	@FormEncoded
	@ApiPath("user/modifyname")
	public Observable<BaseResponse> modifyName(@FormField("token") String token,
			@FormField("username") String username);

	@FormEncoded
	@ApiPath("user/modifyNickname")
	public Observable<BaseResponse> modifyNickname(@FormField("token") String token,
	                                     @FormField("userId") String userId,
			@FormField("nickName") String nickName);

	/**
	 * 退出登录
	 */
	@ApiPath("user/logout")
	public Observable<BaseResponse> logout();

	/**
	 * 设置密码
	 */
	@FormEncoded
	@ApiPath("user/setpwd")
	public Observable<BaseResponse> setPassword(
			@FormField(value = "passwd") String password,
			@FormField(value = "mcode") String mcode);

	/**
	 * 忘记密码
	 */
	@FormEncoded
	@ApiPath("user/findpwd")
	public Observable<BaseResponse> findPassword(
			@FormField(value = "mcode") String mcode,
			@FormField(value = "newpwd") String password,
			@FormField("mobile") String mobile);

	/**
	 * 修改密码
	 */
	@FormEncoded
	@ApiPath("user/modifypwd")
	public Observable<BaseResponse> modifyPassword(
			@FormField(value = "oldpwd") String oldPassword,
			@FormField(value = "newpwd") String newPassword);

	/**
	 * 绑定手机号
	 */
	@FormEncoded
	@ApiPath("user/bindmobile")
	public Observable<BaseResponse> bindMobile(@FormField("token") String token,
			@FormField(value = "mobile") String mobile,
			@FormField(value = "mcode") String mcode);

}
