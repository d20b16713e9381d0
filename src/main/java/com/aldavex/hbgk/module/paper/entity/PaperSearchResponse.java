/*
 * Reply to the search request; its list of PaperSearch hits is read only when responseCode is "0".
 */
package com.aldavex.hbgk.module.paper.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 返回
 */
public class PaperSearchResponse implements Serializable {
    public String responseCode; // 错误代码
    public String msg; // 提示信息
    public List<PaperSearch> data; // 数据
}
