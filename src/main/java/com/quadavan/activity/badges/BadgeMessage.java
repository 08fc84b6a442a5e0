package com.quadavan.activity.badges;

import com.quadavan.activity.inappmessage.pojos.InAppMessage;

/**
 * An in-app message that awards a badge. Its click events also carry the locale the badge texts
 * were chosen for.
 */
public class BadgeMessage extends InAppMessage {

    private String localeCode;

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }
}
