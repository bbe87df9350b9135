/*
 * Plain JUnit test that calls ModelServlet's methods directly on one shared instance, initialised
 * once before any test. The expectations pin down the shipped ontology and the servlet's results.
 * Lists are sorted by label, superclasses come nearest first, and a URI that names no class ends
 * in LoggedException with a generic message.
 */
package org.dorrorix.model.gwt.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dorrorix.model.EIClass;
import org.dorrorix.model.EIEntity;
import org.dorrorix.model.EIObjectProperty;
import org.dorrorix.model.EIProperty;
import org.dorrorix.model.EIURI;
import org.dorrorix.model.gwt.rpc.LoggedException;
import org.dorrorix.model.jena.JenaEIOntModel;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ModelServlet as the web app starts it, over the shipped ontology.
 */
public class ModelServletTest {

    /**
     * Static, so every test uses the servlet that init prepared.
     */
    private static final ModelServlet servlet = new ModelServlet();

    @BeforeClass
    public static void init() throws Exception {
        servlet.init();
    }

    private static EIURI uri(String name) {
        return new EIURI(JenaEIOntModel.NS + name);
    }

    private static List<String> labels(List<EIClass> classes) {
        final List<String> labels = new ArrayList<String>();
        for (EIClass c : classes) {
            labels.add(c.getEntity().getLabel());
        }
        return labels;
    }

    @Test
    public void institutionsAreTheIndividualsOfInstitution() throws Exception {
        final List<String> labels = new ArrayList<String>();
        for (EIEntity institution : servlet.getInstitutions()) {
            labels.add(institution.getLabel());
        }
        assertEquals(Arrays.asList("Harbor University", "Northfield Institute"), labels);
        // Sorting by label puts Harbor University first, and its URI ends in the local name
        // HarborUniversity.
        assertEquals(uri("HarborUniversity"), servlet.getInstitutions().get(0).getURI());
    }

    @Test
    public void topLevelClassesAreTheDirectSubclassesOfResource() throws Exception {
        final List<EIClass> classes = servlet.getTopLevelClasses();
        // Sorted by label. Instrument has Microscope below it and Resource above it; Reagent has
        // no subclass.
        assertEquals(Arrays.asList("Instrument", "Reagent", "Service"), labels(classes));
        assertTrue(classes.get(0).hasSubClass());
        assertTrue(classes.get(0).hasSuperClass());
        assertFalse(classes.get(1).hasSubClass());
    }

    @Test
    public void nonResourceBaseClassesLeaveOutResourceAndOwlThing() throws Exception {
        // Resource is passed as the excluded self, and owl:Thing fails the named-class test; the
        // remaining roots are Institution and Person.
        assertEquals(Arrays.asList("Institution", "Person"), labels(servlet.getNonResourceBaseClasses()));
    }

    @Test
    public void classCarriesItsEntityAndFlags() throws Exception {
        final EIClass sem = servlet.getClass(uri("ScanningElectronMicroscope"));
        assertEquals(uri("ScanningElectronMicroscope"), sem.getEntity().getURI());
        // "SEM" is the first of the class's two labels in sort order.
        assertEquals("SEM", sem.getEntity().getLabel());
        assertFalse(sem.hasSubClass());
        assertTrue(sem.hasSuperClass());
        assertTrue(sem.hasProperty());
        assertFalse(servlet.getClass(uri("Resource")).hasSuperClass());
        // hasProperty counts only properties whose domain is this class itself; SEM's properties
        // do not make Instrument true.
        assertFalse(servlet.getClass(uri("Instrument")).hasProperty());
    }

    @Test
    public void superClassesComeNearestFirstPastBlankNodes() throws Exception {
        // Blank-node superclasses, such as restrictions, are skipped, giving four named classes
        // from nearest to Resource.
        assertEquals(Arrays.asList("Electron microscope", "Microscope", "Instrument", "Resource"),
            labels(servlet.getSuperClasses(uri("ScanningElectronMicroscope"))));
        assertTrue(servlet.getSuperClasses(uri("Resource")).isEmpty());
    }

    @Test
    public void subClassesAreTheDirectOnes() throws Exception {
        // Only direct subclasses: Electron microscope, under Microscope, is not listed for
        // Instrument.
        assertEquals(Arrays.asList("Microscope"), labels(servlet.getSubClasses(uri("Instrument"))));
        assertTrue(servlet.getSubClasses(uri("ScanningElectronMicroscope")).isEmpty());
    }

    @Test
    public void propertiesAreThoseWithTheClassAsDomain() throws Exception {
        final List<EIProperty> properties = servlet.getProperties(uri("ScanningElectronMicroscope"));
        assertEquals(2, properties.size());
        // "located at" sorts before "resolution". Only the first is an object property, and its
        // range is the named class Institution.
        final EIObjectProperty locatedAt = (EIObjectProperty) properties.get(0);
        assertEquals("located at", locatedAt.getEntity().getLabel());
        assertEquals(uri("Institution"), locatedAt.getRange().getEntity().getURI());
        assertEquals("resolution", properties.get(1).getEntity().getLabel());
        assertFalse(properties.get(1) instanceof EIObjectProperty);
        assertTrue(servlet.getProperties(uri("Instrument")).isEmpty());
    }

    @Test
    public void classDefinitionsKeepTheOrderOfTheURIs() throws Exception {
        // One entry per URI in the given order; Reagent has no definition, so its entry is null.
        final List<String> definitions = servlet.getClassDefinitions(
            Arrays.asList(uri("Instrument"), uri("Reagent"), uri("ScanningElectronMicroscope")));
        assertEquals(3, definitions.size());
        assertEquals("A device used to make measurements or observations.", definitions.get(0));
        assertNull(definitions.get(1));
        assertTrue(definitions.get(2).startsWith("An electron microscope"));
    }

    @Test
    public void labelsAreEveryLabelOfTheURI() throws Exception {
        assertEquals(Arrays.asList("SEM", "Scanning electron microscope"),
            servlet.getLabels(uri("ScanningElectronMicroscope")));
    }

    @Test
    public void aURIThatNamesNoClassGivesLoggedException() {
        // Nothing is not in the ontology, and HarborUniversity is an individual rather than an
        // owl:Class, so both fail. The message is generic, not the text of the underlying
        // exception.
        for (EIURI unknown : Arrays.asList(uri("Nothing"), uri("HarborUniversity"))) {
            try {
                servlet.getClass(unknown);
                fail("no LoggedException for " + unknown);
            } catch (LoggedException expected) {
                assertEquals("An unexpected error occurred", expected.getMessage());
            }
        }
    }
}
