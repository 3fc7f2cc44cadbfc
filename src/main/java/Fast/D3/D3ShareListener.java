/*
 * Share outcomes, each tagged with its platform; an error also carries a message.
 */
package Fast.D3;

/**
 * 第三方分享结果
 */
public interface D3ShareListener {
	void onComplete(D3Platform platform);

	void onError(D3Platform platform, String err);

	void onCancel(D3Platform platform);
}
