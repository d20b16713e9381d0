/*
 * One issue in the paged issue list, identified by id and publish date.
 */
package com.aldavex.hbgk.module.paper.entity;

import java.io.Serializable;

public class PaperDateList implements Serializable {
    public Long id; //唯一标识
    public String isCheckPass; //审核
    public String publishDate; //期数

}
