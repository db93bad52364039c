/*
 * Carries one LocationEntity, set in the constructor, to the event's receivers.
 */
package com.ralnevex.router.event;

import app.model.LocationEntity;

/**
 * A new location fix.
 */
public class LocationChangeEvent {

    private final LocationEntity location;

    public LocationChangeEvent(LocationEntity location) {
        this.location = location;
    }

    public LocationEntity getLocation() {
        return location;
    }
}
