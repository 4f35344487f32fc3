/*
 * Stand-in for Meiqia's chat SDK callback (com.meiqia.core.callback.OnMessageSendCallback), which
 * no registry serves.
 */
package com.meiqia.core.callback;

import com.meiqia.core.bean.MQMessage;

public interface OnMessageSendCallback {

    void onSuccess(MQMessage message, int code);

    void onFailure(MQMessage message, int code, String errorMsg);
}
