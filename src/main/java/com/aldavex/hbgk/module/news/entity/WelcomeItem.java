/*
 * Holds an int id, a url and an int version.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class WelcomeItem implements Serializable {
    public int id;
    public String url;
    public int version;
}
