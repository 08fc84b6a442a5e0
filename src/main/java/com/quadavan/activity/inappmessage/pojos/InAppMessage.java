package com.quadavan.activity.inappmessage.pojos;

import java.io.Serializable;

/**
 * The data of an in-app message activity; everything the frame shows is in its config.
 */
public class InAppMessage implements Serializable {

    private InAppMessageConfig config;

    public InAppMessageConfig getConfig() {
        return config;
    }

    public void setConfig(InAppMessageConfig config) {
        this.config = config;
    }
}
