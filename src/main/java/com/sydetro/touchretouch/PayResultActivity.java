/*
 * Asks the payment SDK for the orders under the stored customer id and the current biz number. It
 * shows the channel and status of the matching order and publishes a JSON result to both
 * MainActivityCH classes through setPaymentResult. The customer id comes from a JSON token saved
 * under "TOKEN" in the default preferences. A result carries code "0" with the order fields when
 * any order comes back, or code "-1" with an empty paymentStatus when the list is empty or the
 * query fails.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.utils.Device;
import com.alibaba.fastjson.JSONObject;
import com.mandou.acp.sdk.AcpClient;
import com.mandou.acp.sdk.PayOrderCallback;
import com.mandou.acp.sdk.PayOrderInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries the status of the current biz number and hands the outcome to MainActivityCH, of
 * either generation: the gate that started the payment waits for it.
 */
public class PayResultActivity extends Activity {
	private TextView  mTxtChannel;
	private TextView  mTxtStatus;
	private Button    mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// Orientation is locked to portrait unless Device.getType returns 2.
		if (Device.getType(this) != 2) {
			Device.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		mTxtChannel = findViewById(R.id.paymentMethod);
		mTxtStatus  = findViewById(R.id.paymentStatus);
		mBtnBack    = findViewById(R.id.btnBack);

		mBtnBack.setOnClickListener(view -> finish());

		displayPayResult();
	}

	private void displayPayResult() {
		// PreferenceHelper reads through whichever context it was last given, so it is pointed at
		// this activity first.
		PreferenceHelper.init(this);

		//get token
		String token = PreferenceHelper.getValue("TOKEN");
		String customerId = JSONObject.parseObject(token).getString("customerId");
		AcpClient.sharedInstance().querySingleOrder(customerId, PayToolInfo.getCurrentBizNo(), new PayOrderCallback() {
			@Override
			public void onSuccess(final List<PayOrderInfo> info) {
				// Views are touched only on the UI thread, so the whole update is posted there.
				PayResultActivity.this.runOnUiThread(()-> {
					if (info != null && info.size() > 0) {
						// Each order overwrites the text fields, so the last one visited is the
						// one shown. PAID stops the loop, PENDING publishes but keeps going, and
						// any other status publishes only on the last entry. For example,
						// [PENDING, FAILED] publishes PENDING and then FAILED replaces it, while
						// [PENDING, PAID] ends on PAID with the get-started label.
						for (int i = 0; i < info.size(); i++) {
							PayOrderInfo po = info.get(i);
							mTxtChannel.setText(po.getPayChannel());
							mTxtStatus.setText(po.getPaymentStatus());

							if (po.getPaymentStatus().equals("PAID")) {
								//生成 JSONObject 并传递给 MainActivityCH
								setPaymentResult(payOrderInfoToJSONObject(po));

								mBtnBack.setText(getResources().getString(R.string.ch_get_started));
								mBtnBack.setVisibility(View.VISIBLE);
								break;
							} else if (po.getPaymentStatus().equals("PENDING")) {
								//生成 JSONObject 并传递给 MainActivityCH
								setPaymentResult(payOrderInfoToJSONObject(po));

								mBtnBack.setText(getResources().getString(R.string.ch_back_to_the_app));
								mBtnBack.setVisibility(View.VISIBLE);
							}
							else if(i == info.size() - 1){
								//生成 JSONObject 并传递给 MainActivityCH
								setPaymentResult(payOrderInfoToJSONObject(po));

								mBtnBack.setText(getResources().getString(R.string.ch_back_to_the_app));
								mBtnBack.setVisibility(View.VISIBLE);
							}
							SystemOperations.d("displayPayResult onSuccess PaymentStatus: " + po.getPaymentStatus());
						}
					} else {
						// 生成 JSONObject 并传递给 MainActivityCH 没有获取到支付结果
						setPaymentResult(unsuccessfulJSONObject());

						Toast.makeText(PayResultActivity.this, "请求服务端失败", Toast.LENGTH_LONG).show();
						SystemOperations.d("displayPayResult onSuccess List<PayOrderInfo>: " + info);
					}
				});
			}

			@Override
			public void onFail(String errorKey, String errorMessage, Throwable throwable) {
				//生成 JSONObject 并传递给 MainActivityCH 没有获取到支付结果
				setPaymentResult(unsuccessfulJSONObject());

				Toast.makeText(PayResultActivity.this, errorMessage, Toast.LENGTH_LONG).show();
				SystemOperations.e("displayPayResult onFail "
						+ errorKey
						+ " "
						+ errorMessage
						+ " "
						+ throwable);
			}
		});
	}

	/**
	 * Both activity classes receive the same JSONObject instance.
	 */
	private static void setPaymentResult(JSONObject result) {
		MainActivityCH.setPaymentResult(result);
		com.sydetro.touchretouch4.MainActivityCH.setPaymentResult(result);
	}

	//用来生成 JSONObject
	private JSONObject payOrderInfoToJSONObject(PayOrderInfo payOrderInfo){

		String appId = payOrderInfo.getAppId();
		String id = payOrderInfo.getId();
		long amount = payOrderInfo.getAmount();
		String bizNo = payOrderInfo.getBizNo();
		String goodsTitle = payOrderInfo.getGoodsTitle();
		String payChannel = payOrderInfo.getPayChannel();
		String status = payOrderInfo.getPaymentStatus();
		// getPmtDt becomes gmtCreate, and that key is left out entirely when the date is null.
		Date gmtCreate = payOrderInfo.getPmtDt();

		Map<String, Object> data = new HashMap<>();
		data.put("appId",appId);
		data.put("id",id);
		// amount is stored as the SDK's long value, with no unit conversion.
		data.put("amount",amount);
		data.put("bizNo",bizNo);
		data.put("goodsTitle",goodsTitle);
		data.put("payChannel",payChannel);
		if (gmtCreate != null) {
			data.put("gmtCreate",gmtCreate.toString());
		}
		data.put("paymentStatus",status);

		Map<String, Object> payOrderInfoMap = new HashMap<>();
		payOrderInfoMap.put("msg", "success");
		payOrderInfoMap.put("code", "0"); // 0 or -1
		payOrderInfoMap.put("data", data);
		payOrderInfoMap.forEach((k, v) -> {
			SystemOperations.d("payOrderInfoToJSONObject " + k + " : " + v);
		});
		data.forEach((k,v) -> {
			SystemOperations.d("payOrderInfoToJSONObject " + k + " : " + v);
		});

		// The payload has the shape {msg, code, data}; msg is "success" even in the "-1" result
		// built below.
		return new JSONObject(payOrderInfoMap);
	}

	private JSONObject unsuccessfulJSONObject(){

		Map<String, Object> data = new HashMap<>();
		// data holds only an empty paymentStatus and none of the order fields.
		data.put("paymentStatus","");

		Map<String, Object> payOrderInfoMap = new HashMap<>();
		payOrderInfoMap.put("msg", "success");
		payOrderInfoMap.put("code", "-1"); // 0 or -1
		payOrderInfoMap.put("data", data);
		payOrderInfoMap.forEach((k, v) -> {
			SystemOperations.d("unsuccessfulJSONObject " + k + " : " + v);
		});
		data.forEach((k,v) -> {
			SystemOperations.d("unsuccessfulJSONObject " + k + " : " + v);
		});

		return new JSONObject(payOrderInfoMap);
	}


}
