/*
 * Serializable view of an ontology class. The entity and three flags are fixed when the class is
 * built; the flags say whether subclasses, a named superclass or domain properties exist.
 * Subclasses, superclass, properties and definition stay null until their setters fill them.
 */
package org.dorrorix.model;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.List;

/**
 * A class of the ontology. The server sets the entity and the three flags; the subclasses,
 * superclass, properties and definition stay null until the client loads them onto the class.
 */
public class EIClass implements IsSerializable {

    private EIEntity entity;
    /**
     * JenaEIOntModel sets these three flags. hasSubClass is true when some named class is a direct
     * subclass, hasSuperClass when there is a named direct superclass, and hasProperty when any
     * subject has this class as rdfs:domain.
     */
    private boolean hasSubClass;
    private boolean hasSuperClass;
    private boolean hasProperty;

    /**
     * Null means the subclasses are not loaded; the client test expects a leaf's list to stay
     * null.
     */
    private List<EIClass> subClasses;
    /**
     * Holds only the direct superclass; the rest of the chain is reached through that class's own
     * superClass.
     */
    private EIClass superClass;
    private List<EIProperty> properties;
    private String definition;

    /**
     * For GWT serialization.
     */
    private EIClass() {
    }

    /**
     * The four loadable fields are left null here.
     */
    public EIClass(EIEntity entity, boolean hasSubClass, boolean hasSuperClass, boolean hasProperty) {
        this.entity = entity;
        this.hasSubClass = hasSubClass;
        this.hasSuperClass = hasSuperClass;
        this.hasProperty = hasProperty;
    }

    public EIEntity getEntity() {
        return entity;
    }

    public boolean hasSubClass() {
        return hasSubClass;
    }

    public boolean hasSuperClass() {
        return hasSuperClass;
    }

    public boolean hasProperty() {
        return hasProperty;
    }

    public List<EIClass> getSubClasses() {
        return subClasses;
    }

    public void setSubClasses(List<EIClass> subClasses) {
        this.subClasses = subClasses;
    }

    public EIClass getSuperClass() {
        return superClass;
    }

    public void setSuperClass(EIClass superClass) {
        this.superClass = superClass;
    }

    public List<EIProperty> getProperties() {
        return properties;
    }

    public void setProperties(List<EIProperty> properties) {
        this.properties = properties;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
