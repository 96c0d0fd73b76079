/*
 * Value object keyed by cid and name. equals and hashCode both use exactly these two fields and
 * handle nulls through Objects, so instances behave consistently as set or map keys.
 */
package com.obnotro.pure.model;

import java.util.Objects;

public class ReportEvent {
    public String name;
    public String cid;

    /**
     * Arguments come as cid first, then name, which is the reverse of the field order.
     */
    public ReportEvent(String cid, String name) {
        this.name = name;
        this.cid = cid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReportEvent that = (ReportEvent) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(cid, that.cid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, cid);
    }
}
