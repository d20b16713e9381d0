/*
 * Holds one CHANNEL_ITEM row as a serializable bean keyed by classId instead of a separate id.
 * Value equality over all four fields lets items be compared or used in hash collections.
 */
package com.aldavex.greendao;

/**
 * Entity mapped to table "CHANNEL_ITEM".
 */
public class ChannelItem implements java.io.Serializable {

    /**
     * Serves as the row key; it stays null until ChannelItemDao stores the inserted rowid here.
     */
    private Long classId;
    private String className;
    private String showHome;
    private int impact;

    public ChannelItem() {
    }

    public ChannelItem(Long classId, String className, String showHome, int impact) {
        this.classId = classId;
        this.className = className;
        this.showHome = showHome;
        this.impact = impact;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getShowHome() {
        return showHome;
    }

    public void setShowHome(String showHome) {
        this.showHome = showHome;
    }

    public int getImpact() {
        return impact;
    }

    public void setImpact(int impact) {
        this.impact = impact;
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChannelItem)) {
            return false;
        }
        ChannelItem c = (ChannelItem) o;
        // Two items are equal only when classId, className, showHome and impact all match, and a
        // null field equals only null.
        return same(classId, c.classId) && same(className, c.className) && same(showHome, c.showHome) && impact == c.impact;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes just classId and className, both of which equals also compares, so equal items
        // always get the same hash. For example, classId 3 and className "A" give 3*31 + 65 = 158;
        // larger values wrap on int overflow.
        return (classId == null ? 0 : classId.hashCode()) * 31 + (className == null ? 0 : className.hashCode());
    }
    // KEEP METHODS END

}
