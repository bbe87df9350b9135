/*
 * Writes model data into the page as text. On load it sets an uncaught-exception handler that
 * writes failures into the page. It then asks the shared ClientModelManager for three lists:
 * institutions, top-level classes and non-resource base classes. If the URL has a class parameter,
 * the superclass lookup for that URI supplies an EIClass, and only inside its callback are
 * subclasses, properties and the definition requested for that same instance. Labels are asked for
 * by URI, separately. Each callback adds its own line, so the line order follows the order in
 * which callbacks run.
 */
package org.dorrorix.example;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dorrorix.model.EIClass;
import org.dorrorix.model.EIEntity;
import org.dorrorix.model.EIObjectProperty;
import org.dorrorix.model.EIProperty;
import org.dorrorix.model.EIURI;
import org.dorrorix.model.gwt.rpc.ClientModelManager;

/**
 * Writes into the page what ClientModelManager hands back: the three lists, and for the class whose
 * URI is given as ?class=... its superclasses, subclasses, properties, definition and labels.
 */
public class ModelExample implements EntryPoint {

    /**
     * Every request goes through this one shared instance, so a class it hands back can be passed
     * back into it.
     */
    private final ClientModelManager manager = ClientModelManager.INSTANCE;

    public void onModuleLoad() {
        // Failures that a callback leaves to FailureCallback's default, e.g. the lookup of a ?class=
        // that the ontology lacks, are shown in the page.
        GWT.setUncaughtExceptionHandler(e -> show("Failed", Collections.singletonList(e.getMessage())));
        manager.getInstitutions(institutions -> {
            final List<String> labels = new ArrayList<String>();
            for (EIEntity institution : institutions) {
                labels.add(institution.getLabel());
            }
            show("Institutions", labels);
        });
        manager.getTopLevelClasses(classes -> show("Top-level classes", labels(classes)));
        manager.getNonResourceClasses(classes -> show("Non-resource base classes", labels(classes)));

        // getParameter gives null when the URL has no class parameter; the page then shows only
        // the three lists.
        final String classURI = Window.Location.getParameter("class");
        if (classURI == null) {
            return;
        }
        final EIURI uri = new EIURI(classURI);
        manager.getSuperClasses(uri, resource -> {
            final List<EIClass> chain = new ArrayList<EIClass>();
            // Walks the superClass links that the lookup left on the class until one is null; for
            // Microscope this gives Instrument, then Resource.
            for (EIClass c = resource.getSuperClass(); c != null; c = c.getSuperClass()) {
                chain.add(c);
            }
            show("Superclasses of " + resource.getEntity().getLabel(), labels(chain));
            // These calls take the loaded EIClass rather than a URI, which is why they wait for
            // the superclass callback.
            manager.getSubClasses(resource, r -> show("Subclasses", labels(r.getSubClasses())));
            manager.getProperties(resource, r -> {
                final List<String> properties = new ArrayList<String>();
                // A class whose properties were never set reads null here, so null is treated as
                // an empty list.
                for (EIProperty p : r.getProperties() == null ? new ArrayList<EIProperty>() : r.getProperties()) {
                    // Only an EIObjectProperty has a range, and that range can itself be null, so
                    // the arrow is added only when there is one, as in "located at ->
                    // Institution".
                    final EIClass range = p instanceof EIObjectProperty ? ((EIObjectProperty) p).getRange() : null;
                    properties.add(p.getEntity().getLabel() + (range == null ? "" : " -> " + range.getEntity().getLabel()));
                }
                show("Properties", properties);
            });
            // A one-element list is passed, so the first element of the result is this class.
            manager.getClassDefinitions(Collections.singletonList(resource),
                classes -> show("Definition", Collections.singletonList(classes.get(0).getDefinition())));
        });
        manager.getLabels(uri, (u, labels) -> show("Labels of " + u, labels));
    }

    /**
     * Turns a null list into an empty one, so show then prints just "title: ".
     */
    private static List<String> labels(List<EIClass> classes) {
        final List<String> labels = new ArrayList<String>();
        if (classes != null) {
            for (EIClass c : classes) {
                labels.add(c.getEntity().getLabel());
            }
        }
        return labels;
    }

    /**
     * Each call appends a new Label below the earlier ones and joins the items with ", ".
     */
    private static void show(String title, List<String> items) {
        RootPanel.get().add(new Label(title + ": " + String.join(", ", items)));
    }
}
