/*
 * Holds one BANNER_NEWS row as a serializable bean whose fields BannerNewsDao binds to columns and
 * reads back from them. The id is the row key and stays null until an insert assigns it.
 */
package com.aldavex.greendao;

/**
 * Entity mapped to table "BANNER_NEWS".
 */
public class BannerNews implements java.io.Serializable {

    private Long id;
    /**
     * Primitive long, so it can never be null and defaults to 0; the matching NEWS_ID column is
     * declared NOT NULL.
     */
    private long newsId;
    private String imageUrl;
    private String summary;

    public BannerNews() {
    }

    public BannerNews(Long id, long newsId, String imageUrl, String summary) {
        this.id = id;
        this.newsId = newsId;
        this.imageUrl = imageUrl;
        this.summary = summary;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
