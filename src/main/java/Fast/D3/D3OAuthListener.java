/*
 * The sign-in classes end an attempt through one of these callbacks, tagged with the platform.
 */
package Fast.D3;

/**
 * 第三方登录结果
 */
public interface D3OAuthListener {
	void onComplete(D3Platform platform, D3UserInfo user);

	void onError(D3Platform platform);

	void onCancel(D3Platform platform);
}
