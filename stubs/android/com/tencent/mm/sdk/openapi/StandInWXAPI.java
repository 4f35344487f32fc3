/*
 * Stand-in for the installed WeChat app behind the old WeChat SDK's IWXAPI, which no registry
 * serves. Like WeChat, it answers a request by starting the calling app's own callback screen,
 * <package>.wxapi.WXEntryActivity for sign-in and <package>.wxapi.WXPayEntryActivity for pay,
 * whose handleIntent then hands the response to the screen:
 * - SendAuth.Req: this device's WeChat user agrees; SendAuth.Resp carries errCode 0 and a new
 *   one-time code (that user, "wx" and 16 hex digits kept in the preference file wx_stand_in, a
 *   dot and 32 hex digits) with the request's state.
 * - PayReq: no money moves, so the answer is unpaid (ERR_USER_CANCEL) unless test code set
 *   WXAPIFactory's sPaidForTest. A request without prepayId or sign is refused (false).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

class StandInWXAPI implements IWXAPI {

    /** The API level of a WeChat able to pay. */
    static final int SUPPORTED_API = 0x22000001;

    private static final String EXTRA_TYPE = "wx_stand_in_type";
    private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    private static final String EXTRA_CODE = "wx_stand_in_code";
    private static final String EXTRA_STATE = "wx_stand_in_state";
    private static final String TYPE_AUTH = "auth";
    private static final String TYPE_PAY = "pay";

    private final Context mContext;

    StandInWXAPI(Context context) {
        mContext = context;
    }

    /** Nothing to register with: WeChat here is this class. */
    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORTED_API;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent intent = new Intent();
        if (req instanceof SendAuth.Req) {
            intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_OK);
            intent.putExtra(EXTRA_CODE, deviceUser() + "." + UUID.randomUUID().toString().replace("-", ""));
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof PayReq) {
            PayReq payReq = (PayReq) req;
            if (TextUtils.isEmpty(payReq.prepayId) || TextUtils.isEmpty(payReq.sign)) {
                return false;
            }
            intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_TYPE, TYPE_PAY);
            intent.putExtra(EXTRA_ERR_CODE,
                    WXAPIFactory.isPaidForTest() ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
        } else {
            return false;
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }

    private String deviceUser() {
        SharedPreferences preferences = mContext.getSharedPreferences("wx_stand_in", Context.MODE_PRIVATE);
        String user = preferences.getString("user", null);
        if (user == null) {
            user = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            preferences.edit().putString("user", user).apply();
        }
        return user;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
        BaseResp resp;
        if (TYPE_AUTH.equals(type)) {
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.code = intent.getStringExtra(EXTRA_CODE);
            authResp.state = intent.getStringExtra(EXTRA_STATE);
            resp = authResp;
        } else if (TYPE_PAY.equals(type)) {
            resp = new BaseResp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
        handler.onResp(resp);
        return true;
    }
}
