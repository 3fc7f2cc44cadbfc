package Fast.D3;

/**
 * 第三方登录得到的用户信息
 */
public class D3UserInfo {
	/** 昵称 */
	public String nickname;
	/** 头像地址 */
	public String avatar;
	/** 用户在该平台的唯一标识 */
	public String openid;
}
