/*
 * Parsed notice-list reply: a response code, a message and the list of notices.
 */
package com.aldavex.hbgk.module.notice.entity;

import com.aldavex.greendao.Notice;

import java.io.Serializable;
import java.util.List;

/**
 * 通知
 */
public class NoticeResponse implements Serializable {
    public String responseCode;
    public String msg;
    public List<Notice> data;
}
