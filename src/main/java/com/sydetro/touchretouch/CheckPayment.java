package com.sydetro.touchretouch;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Asks the server whether the logged-in customer has bought the app. The answer reaches the
 * listener on the main thread: 0 paid; 1 not paid; 2 no licence could be shown (no token, the
 * token refused, or no answer).
 */
public class CheckPayment {
    public interface ICheckPaymentStatusListener {
        void onResponse(int statusCode);
    }

    public static final int KPaid = 0;
    public static final int KNotPaid = 1;
    public static final int KNoLicence = 2;

    public static void docheck(Context context, final ICheckPaymentStatusListener listener) {
        FormBody form = CheckToken.tokenForm(context);
        if (form == null) {
            CheckToken.onMain(() -> listener.onResponse(KNoLicence));
            return;
        }
        CheckToken.post("/payment.json", form, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CheckToken.onMain(() -> listener.onResponse(KNoLicence));
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                int status = KNoLicence;
                JSONObject obj = resp.isSuccessful() ? JSON.parseObject(resp.body().string()) : null;
                if (obj != null && "0".equals(obj.getString("code")))
                    status = obj.getJSONObject("data").getBooleanValue("paid") ? KPaid : KNotPaid;
                final int statusCode = status;
                CheckToken.onMain(() -> listener.onResponse(statusCode));
            }
        });
    }
}
