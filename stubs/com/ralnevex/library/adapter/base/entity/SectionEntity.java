// Stand-in for BaseRecyclerViewAdapterHelper's SectionEntity (the project's copy; not served): a row
// that is either a section header (header text) or an item (t).
package com.ralnevex.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
