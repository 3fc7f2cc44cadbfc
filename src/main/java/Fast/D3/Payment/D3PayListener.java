/*
 * Payment outcomes; each callback gets the order number the payment was made for.
 */
package Fast.D3.Payment;

/**
 * 第三方支付结果，参数为订单号
 */
public interface D3PayListener {
	void onPaySuccess(String OrderNo);

	void onPayFail(String OrderNo);

	void onPayError(String OrderNo);

	void onPayCancel(String OrderNo);
}
