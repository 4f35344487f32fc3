/*
 * Stand-in for the old WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp), which no
 * registry serves under this package. errCode 0 is success, ERR_USER_CANCEL the user turned back.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public static final int ERR_OK = 0;

    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
}
