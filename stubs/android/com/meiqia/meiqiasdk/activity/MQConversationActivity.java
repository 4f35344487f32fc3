/*
 * Stand-in for Meiqia's chat screen (com.meiqia.meiqiasdk.activity.MQConversationActivity), which
 * no registry serves. A plain screen: it shows the visitor's client info and the messages sent, as
 * MQManager keeps them.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.core.MQManager;

import java.util.Map;

public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("客服");
        MQManager manager = MQManager.getInstance(this);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : manager.getClientInfo().entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        for (String message : manager.getMessages()) {
            text.append('\n').append(message);
        }
        TextView textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
