/*
 * Offers WeChat and Alipay buttons according to the payment tools the SDK reports, and shows a
 * fixed price, the current biz number and a title. Tapping a button builds a PayOrder from those
 * views plus the customer id in the stored token. It then starts the SDK payment with
 * PayResultActivity as the result screen and finishes with RESULT_OK; Back finishes with
 * RESULT_CANCELED.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.photoeditor.utils.Device;
import com.alibaba.fastjson.JSONObject;
import com.mandou.acp.sdk.AcpClient;
import com.mandou.acp.sdk.ErrorHandler;
import com.mandou.acp.sdk.PayOrder;
import com.mandou.acp.sdk.PayToolCallback;

import java.math.BigDecimal;
import java.util.List;

public class PaymentActivity extends ControlActivity implements ErrorHandler {
	private TextView            amount;    /* 付款金额 */
	private TextView            bizNo;     /* 订单编号 */
	private TextView            goodsTitle; /* 商品的标题 */

    /**
     * Price in yuan; it is shown with two decimals and sent in fen by buildPayOrder.
     */
    private static float APP_COST = 29.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		if (Device.getType(this) != 2) {
			Device.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Runs before initPayTools queries the shared client.
		TRChinaApplication.initAcsClient();
		initPayTools();

		amount = findViewById(R.id.amount);
	    bizNo = findViewById(R.id.bizNo);
	    goodsTitle = findViewById(R.id.title);

		// Formats the 29.0 price as "¥29.00".
		amount.setText("¥" + String.format("%.2f", APP_COST));
		bizNo.setText(PayToolInfo.getCurrentBizNo());
	    goodsTitle.setText("TouchRetouch");

	}



	// 获取支付选项
	private void initPayTools() {
		AcpClient.sharedInstance().initPayTools(new PayToolCallback() {
			@Override
			public void onSuccess(String s) {
				// A single tool string shows one button, or shows noOptions for any other value.
				if ("WECHAT".equalsIgnoreCase(s)) {
					PaymentActivity.this.runOnUiThread(() -> {
						initWechat();
					});
				} else if ("ALIPAY".equalsIgnoreCase(s)) {
					PaymentActivity.this.runOnUiThread(() -> {
						initAlipay();
					});
				} else {
					PaymentActivity.this.runOnUiThread(() -> {
						PaymentActivity.this.findViewById(R.id.noOptions).setVisibility(View.VISIBLE);
					});
				}
			}

			@Override
			public void onSuccess(List<String> list) {
				// Entries other than the two channels are skipped. noOptions appears only for a
				// null or empty list, so a list with no known channel shows neither buttons nor
				// the notice.
				if (list != null && list.size() > 0) {
					for (String s : list) {
						if ("WECHAT".equalsIgnoreCase(s)) {
							PaymentActivity.this.runOnUiThread(() -> {
								initWechat();
							});
						} else if ("ALIPAY".equalsIgnoreCase(s)) {
							PaymentActivity.this.runOnUiThread(() -> {
								initAlipay();
							});
						}
					}
				} else {
					PaymentActivity.this.runOnUiThread(() -> {
						PaymentActivity.this.findViewById(R.id.noOptions).setVisibility(View.VISIBLE);
					});
				}
			}

			@Override
			public void onFail(final String key, final String msg, final Throwable throwable) {
				// The Toast is shown from the main thread, whatever thread the SDK calls back on.
				PaymentActivity.this.runOnUiThread(() -> {
					Toast.makeText(PaymentActivity.this, "支付环境初始化失败", Toast.LENGTH_LONG).show();
				});
			}
		});
	}

	private void initWechat() {
		Button wechat = findViewById(R.id.btnWechat);
		wechat.setVisibility(View.VISIBLE);
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				PayOrder payOrder = buildPayOrder("WECHAT");

				// This activity is also passed in as the SDK's ErrorHandler. The activity then
				// finishes right away, leaving PayResultActivity to report the outcome.
				AcpClient.sharedInstance().startPayment(PaymentActivity.this, payOrder, PayResultActivity.class, PaymentActivity.this);

				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	private void initAlipay() {
		Button alipay = findViewById(R.id.btnAlipay);
		alipay.setVisibility(View.VISIBLE);
		alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				PayOrder payOrder = buildPayOrder("ALIPAY");

				// 调用支付组件:
				AcpClient.sharedInstance().startPayment(PaymentActivity.this, payOrder, PayResultActivity.class, PaymentActivity.this);

				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onError(String errorcode, String errorMessage, Throwable throwable) {

	}

	private PayOrder buildPayOrder(String channel) {

		// String.valueOf(29.0f) gives "29.0". Building the BigDecimal from that string, not from
		// the float, avoids binary rounding, and multiplying by 100 gives 2900.
		String goodsFee = String.valueOf(APP_COST);
	    // The biz number is read back from the label filled in onCreate.
	    String orderNoStr = bizNo.getText().toString();
	    String title = goodsTitle.getText().toString();


		PreferenceHelper.init(this);
		String token = PreferenceHelper.getValue("TOKEN");


		PayOrder payOrder = PayOrder.payWith(channel);
		// 【金额】 以分为单位
		payOrder.setAmount(new BigDecimal(goodsFee).multiply(new BigDecimal(100)).longValue());
		// 【订单号】
		payOrder.setBizNo(orderNoStr);
		// 【商品的标题】
		payOrder.setGoodsTitle(title);

		// The token must be a JSON object with a customerId field, as PayResultActivity also
		// expects.
		payOrder.setCustomerIdentity(JSONObject.parseObject(token).getString("customerId"));


		return payOrder;
	}


	@Override
	public void onBackPressed() {
		// Set before super so the caller sees RESULT_CANCELED once the activity finishes.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public String getClassName() {
		return "PaymentActivity";
	}
}
