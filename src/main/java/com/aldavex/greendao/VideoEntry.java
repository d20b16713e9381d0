/*
 * Plain serializable record of a video's id, name and url, filled and read column by column by
 * VideoEntryDao; equality and hashing look only at the name, so entries with different ids or urls
 * but the same name are equal in sets and maps.
 */
package com.aldavex.greendao;

/**
 * Entity mapped to table "VIDEO_ENTRY".
 */
public class VideoEntry implements java.io.Serializable {

    private Long id;
    private String name;
    private String url;

    public VideoEntry() {
    }

    public VideoEntry(Long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public boolean equals(Object o) {
        // A null name equals only another null name, and hashCode returns 0 for it, so the two
        // methods agree.
        return o instanceof VideoEntry && (name == null ? ((VideoEntry) o).name == null : name.equals(((VideoEntry) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
    // KEEP METHODS END

}
