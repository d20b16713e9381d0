/*
 * One page of an issue: page number, title, web address, publish date and check flag.
 */
package com.aldavex.hbgk.module.paper.entity;

import java.io.Serializable;

public class PaperDate implements Serializable {
    public Long id;
    public String isCheckPass;
    public String pageNo;
    public String pageTitle;
    public String pageUrl;
    public String publishDate;

}
