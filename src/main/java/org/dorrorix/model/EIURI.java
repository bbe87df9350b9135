package org.dorrorix.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The URI of something in the ontology. Equal URIs are equal keys.
 */
public class EIURI implements IsSerializable {

    private String uri;

    /**
     * For GWT serialization.
     */
    private EIURI() {
    }

    public EIURI(String uri) {
        this.uri = uri;
    }

    public boolean equals(Object o) {
        return o instanceof EIURI && uri.equals(((EIURI) o).uri);
    }

    public int hashCode() {
        return uri.hashCode();
    }

    public String toString() {
        return uri;
    }
}
