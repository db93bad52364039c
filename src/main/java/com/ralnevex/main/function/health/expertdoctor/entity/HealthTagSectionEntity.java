package com.ralnevex.main.function.health.expertdoctor.entity;

import com.ralnevex.library.adapter.base.entity.IExpandable;
import com.ralnevex.library.adapter.base.entity.SectionEntity;
import com.ralnevex.router.entity.HealthTagEntity;

import java.util.List;

/**
 * A row of the expert tag list: a department header (isHeader, header = department name) whose
 * sub-items are its tags, or one tag (t). Headers expand to show their tags.
 */
public class HealthTagSectionEntity extends SectionEntity<HealthTagEntity>
        implements IExpandable<HealthTagSectionEntity> {

    private boolean expanded;
    private List<HealthTagSectionEntity> subItems;

    public HealthTagSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HealthTagSectionEntity(HealthTagEntity tag) {
        super(tag);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<HealthTagSectionEntity> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<HealthTagSectionEntity> subItems) {
        this.subItems = subItems;
    }
}
