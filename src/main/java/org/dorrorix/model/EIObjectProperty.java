package org.dorrorix.model;

/**
 * A property whose values are instances of its range class.
 */
public class EIObjectProperty extends EIProperty {

    private EIClass range;

    /**
     * For GWT serialization.
     */
    private EIObjectProperty() {
    }

    public EIObjectProperty(EIEntity entity, EIClass range) {
        super(entity);
        this.range = range;
    }

    public EIClass getRange() {
        return range;
    }

    public void setRange(EIClass range) {
        this.range = range;
    }
}
