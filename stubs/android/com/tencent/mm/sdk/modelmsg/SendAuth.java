/*
 * Stand-in for the old WeChat SDK's sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth), which
 * no registry serves under this package.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;

        public String state;
    }

    /**
     * code is the one-time authorisation code the app's server exchanges for the user.
     */
    public static class Resp extends BaseResp {

        public String code;

        public String state;
    }
}
