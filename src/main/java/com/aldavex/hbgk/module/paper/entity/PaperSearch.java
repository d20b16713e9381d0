/*
 * One search hit: an article entry with its title, pageDetailAuther, URL, page id, publish date
 * and check flag.
 */
package com.aldavex.hbgk.module.paper.entity;

import java.io.Serializable;

public class PaperSearch implements Serializable {
    public Long id;
    public String isCheckPass;
    public String pageDetailAuther;
    public String pageDetailTitle;
    public String pageDetailUrl;
    public Long pageId;
    public String publishDate;

}
