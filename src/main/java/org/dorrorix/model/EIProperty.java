package org.dorrorix.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A property whose domain is a class.
 */
public class EIProperty implements IsSerializable {

    private EIEntity entity;

    /**
     * For GWT serialization.
     */
    protected EIProperty() {
    }

    public EIProperty(EIEntity entity) {
        this.entity = entity;
    }

    public EIEntity getEntity() {
        return entity;
    }
}
