/*
 * Stand-in for Meiqia's chat SDK (com.meiqia.core.MQManager), which no registry serves. The chat
 * service is not rebuilt: the visitor's client info and the messages sent are kept here, in
 * memory, for the conversation screen (MQConversationActivity) to show, and the callbacks answer
 * on the main thread as the SDK's do.
 */
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnMessageSendCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MQManager {

    private static MQManager sInstance;

    private final Map<String, String> mClientInfo = new LinkedHashMap<>();

    private final List<String> mMessages = new ArrayList<>();

    public static synchronized MQManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MQManager();
        }
        return sInstance;
    }

    public void sendMQTextMessage(String text, final OnMessageSendCallback callback) {
        final MQMessage message = new MQMessage(text);
        synchronized (this) {
            mMessages.add(text);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(message, 0);
            }
        });
    }

    /**
     * Updates the visitor's attributes: keys sent again replace their values, others stay.
     */
    public void setClientInfo(Map<String, String> clientInfo, final OnClientInfoCallback callback) {
        synchronized (this) {
            mClientInfo.putAll(clientInfo);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * The visitor's attributes as the chat shows them to the agent.
     */
    public synchronized Map<String, String> getClientInfo() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(mClientInfo));
    }

    public synchronized List<String> getMessages() {
        return Collections.unmodifiableList(new ArrayList<>(mMessages));
    }
}
