package com.sydetro.touchretouch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server whether the login token that LoginActivity stored is still valid. The answer
 * reaches the listener on the main thread: 0 valid; 1 no token stored; 2 the server refused the
 * token; 3 no answer from the server. Anything but 0 means the user must log in.
 */
public class CheckToken {
    public interface IOnResponseListener {
        void onResponse(int statusCode);
    }

    public static final int KTokenValid = 0;
    public static final int KNoToken = 1;
    public static final int KTokenRefused = 2;
    public static final int KNoAnswer = 3;

    public static void doCheck(Context context, final IOnResponseListener listener) {
        final FormBody form = tokenForm(context);
        if (form == null) {
            onMain(() -> listener.onResponse(KNoToken));
            return;
        }
        post("/token.json", form, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> listener.onResponse(KNoAnswer));
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                int status = KNoAnswer;
                if (resp.isSuccessful())
                    status = "0".equals(JSON.parseObject(resp.body().string()).getString("code")) ? KTokenValid : KTokenRefused;
                final int statusCode = status;
                onMain(() -> listener.onResponse(statusCode));
            }
        });
    }

    /** The stored token's customer id and token as a form, or null when no token is stored. */
    static FormBody tokenForm(Context context) {
        PreferenceHelper.init(context);
        String token = PreferenceHelper.getValue("TOKEN");
        if (token == null)
            return null;
        JSONObject obj = JSON.parseObject(token);
        return new FormBody.Builder()
                .add("customerId", obj.getString("customerId"))
                .add("token", obj.getString("token"))
                .build();
    }

    static void post(String path, FormBody form, Callback callback) {
        Request req = new Request.Builder()
                .url(Api.buildUrl(path))
                .post(form)
                .headers(PayToolInfo.headers)
                .build();
        Api.getClient().newCall(req).enqueue(callback);
    }

    /** The listeners show dialogs and start screens, so they are called on the main thread. */
    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
