/*
 * Holds one NOTICE row as a serializable bean. Equality and hashing use only the id, so two
 * objects with the same id count as the same notice whatever their other fields hold.
 */
package com.aldavex.greendao;

/**
 * Entity mapped to table "NOTICE".
 */
public class Notice implements java.io.Serializable {

    private Long id;
    private String title;
    private String body;
    private Long time;
    private int type;
    /**
     * A primitive int, so it is never null and defaults to 0; the READ column is NOT NULL to
     * match.
     */
    private int read;

    public Notice() {
    }

    public Notice(Long id, String title, String body, Long time, int type, int read) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.time = time;
        this.type = type;
        this.read = read;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public boolean equals(Object o) {
        // Compares ids only. Two notices whose id is null are equal to each other, so unsaved
        // notices collapse into one entry in a HashSet.
        return o instanceof Notice && (id == null ? ((Notice) o).id == null : id.equals(((Notice) o).id));
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id; a null id gives 0, and id 7 gives 7, since Long
        // hashes to its value folded into an int.
        return id == null ? 0 : id.hashCode();
    }
    // KEEP METHODS END

}
