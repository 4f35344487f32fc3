/*
 * Stand-in for Meiqia's chat SDK message bean (com.meiqia.core.bean.MQMessage), which no registry
 * serves. The app only passes it through the send callback.
 */
package com.meiqia.core.bean;

public class MQMessage {

    private final String content;

    public MQMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
