/*
 * Holds one NEWS row as a serializable bean with sixteen fields that NewsDao binds to and reads
 * from columns in declaration order. Every field is an object type, so any of them can be null,
 * and a null is stored as SQL NULL. Counters and flags such as likes, commens, hints and isLike
 * are kept as strings rather than numbers or booleans, so any numeric or yes/no use has to parse
 * them first.
 */
package com.aldavex.greendao;

/**
 * Entity mapped to table "NEWS".
 */
public class News implements java.io.Serializable {

    /**
     * Row key; it stays null until NewsDao writes the inserted rowid back through setId.
     */
    private Long id;
    /**
     * A plain nullable INTEGER column; the schema declares no foreign key on it.
     */
    private Long classId;
    private String title;
    private String source;
    private String hints;
    private String likes;
    private String commens;
    private String isLike;
    private String isAttention;
    private String iconUrls;
    /**
     * viewType and detailType are free strings, and nothing in this class limits which values they
     * may take.
     */
    private String viewType;
    private String detailType;
    private String shareUrl;
    private String videoUrl;
    private String videoSize;
    /**
     * A Long object, not a primitive, so an unset time is null and stored as NULL instead of 0.
     */
    private Long createTime;

    public News() {
    }

    /**
     * Arguments follow the NEWS column order, which is the order NewsDao.readEntity passes cursor
     * values in; swapping two String arguments would still compile but mix up the fields.
     */
    public News(Long id, Long classId, String title, String source, String hints, String likes, String commens, String isLike, String isAttention, String iconUrls, String viewType, String detailType, String shareUrl, String videoUrl, String videoSize, Long createTime) {
        this.id = id;
        this.classId = classId;
        this.title = title;
        this.source = source;
        this.hints = hints;
        this.likes = likes;
        this.commens = commens;
        this.isLike = isLike;
        this.isAttention = isAttention;
        this.iconUrls = iconUrls;
        this.viewType = viewType;
        this.detailType = detailType;
        this.shareUrl = shareUrl;
        this.videoUrl = videoUrl;
        this.videoSize = videoSize;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getHints() {
        return hints;
    }

    public void setHints(String hints) {
        this.hints = hints;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getCommens() {
        return commens;
    }

    public void setCommens(String commens) {
        this.commens = commens;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public String getIconUrls() {
        return iconUrls;
    }

    public void setIconUrls(String iconUrls) {
        this.iconUrls = iconUrls;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
