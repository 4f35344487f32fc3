/*
 * Opens the MeiQia customer-service conversation screen and first pushes the current user's
 * details to MeiQia. All three launch methods call updateMeiQiaUserInfo before starting
 * MQConversationActivity. That method builds a map of the user name and id, the stored search
 * history, the current product number and page URL, and the user or device id. It sends the map
 * with setClientInfo and logs the outcome. startActivityFromOut adds FLAG_ACTIVITY_NEW_TASK
 * because it starts from a plain Context rather than an Activity.
 */
package com.nortebex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnMessageSendCallback;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;
import java.util.Map;

public class MQHelper {

    public static void startActivity(Activity activity) {
        updateMeiQiaUserInfo(null, null);
        Intent intent = new Intent(activity, MQConversationActivity.class);
        activity.startActivity(intent);
    }

    public static void startActivityFromOut(Context context) {
        updateMeiQiaUserInfo(null, null);
        Intent intent = new Intent(context, MQConversationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Activity activity, String productNumber, String pushUrl) {
        updateMeiQiaUserInfo(productNumber, pushUrl);
        Intent intent = new Intent(activity, MQConversationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Sends text into the MeiQia conversation; both success and failure results are ignored.
     */
    public static void sendTextMsg(String text) {
        MQManager.getInstance(App.get()).sendMQTextMessage(text, new OnMessageSendCallback() {
            @Override
            public void onSuccess(MQMessage message, int code) {

            }

            @Override
            public void onFailure(MQMessage message, int code, String errorMsg) {

            }
        });
    }

    public static void updateMeiQiaUserInfo(String productNumber, String productPageURL) {
        Map<String, String> info = new HashMap<>();
        info.put("用户名", UserInfoStore.getInstance().getUserName());
        info.put("用户ID", UserInfoStore.getInstance().getUserId());
        // The whole comma-joined KEY_ALL history goes in as a single value, and the key is left
        // out entirely when that history is empty.
        String search = HistoryHelper.getHistoryStr(HistoryHelper.KEY_ALL);
        if (!TextUtils.isEmpty(search)) {
            info.put("搜索历史", search);
        }
        // The product id and link keys are sent on every call, as empty strings when no product is
        // given.
        if (!TextUtils.isEmpty(productNumber)) {
            info.put("所在商品ID", productNumber);
        } else {
            info.put("所在商品ID", "");
        }
        if (!TextUtils.isEmpty(productPageURL)) {
            info.put("所在商品原链接", productPageURL);
        } else {
            info.put("所在商品原链接", "");
        }
        info.put("RegistrationID", App.get().getUserOrDeviceId());
        // The launch methods start the conversation screen as soon as this call returns, without
        // waiting for either callback.
        MQManager.getInstance(App.get()).setClientInfo( info, new OnClientInfoCallback() {
            @Override
            public void onSuccess() {
                Log.i("MQ", "success");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.i("MQ", message);
            }
        });
    }
}
