/*
 * Serializable holder for a push message's code, content, registration id, title, type and url.
 */
package com.aldavex.hbgk.module.notice.entity;

import java.io.Serializable;

public class PushEntitiy implements Serializable {
    public String code;
    public String content;
    public String registrationId;
    public String title;
    public String type;
    public String url;
}
