/*
 * Runs ClientModelManager in the browser against the real servlet in the org.dorrorix.model.Model
 * module. Each test calls delayTestFinish, nests callbacks, and reaches finishTest in the
 * innermost one; it fails if that takes longer than TIMEOUT. assertSame checks that the manager
 * gives out one EIClass instance per URI and writes loaded data onto that instance. Where a test
 * depends on a first request going to the server, it uses a URI that only that test asks for.
 */
package org.dorrorix.model.gwt.rpc;

import com.google.gwt.junit.client.GWTTestCase;

import java.util.Arrays;
import java.util.List;

import org.dorrorix.model.EIClass;
import org.dorrorix.model.EIEntity;
import org.dorrorix.model.EIObjectProperty;
import org.dorrorix.model.EIURI;

/**
 * ClientModelManager in the browser against the real ModelServlet. INSTANCE lives for the whole
 * run, so each test holds whatever the others cached before it.
 */
public class ClientModelManagerTest extends GWTTestCase {

    /**
     * Milliseconds allowed for a test's whole chain of nested round trips.
     */
    private static final int TIMEOUT = 20000;

    public String getModuleName() {
        return "org.dorrorix.model.Model";
    }

    private static EIURI uri(String name) {
        return new EIURI("http://dorrorix.org/ontology/ei#" + name);
    }

    /**
     * fail throws, so the null return is never reached.
     */
    private static EIClass find(List<EIClass> classes, String name) {
        for (EIClass c : classes) {
            if (c.getEntity().getURI().equals(uri(name))) {
                return c;
            }
        }
        fail(name + " is not in " + classes);
        return null;
    }

    public void testOneInstancePerURIAcrossListsAndGetClass() {
        final ClientModelManager manager = ClientModelManager.INSTANCE;
        delayTestFinish(TIMEOUT);
        // Only this test asks for Person, so getClass goes to the server first.
        manager.getClass(uri("Person"), person -> manager.getNonResourceClasses(roots -> {
            assertSame(person, find(roots, "Person"));
            manager.getTopLevelClasses(topLevel -> manager.getClass(uri("Instrument"), instrument -> {
                assertSame(find(topLevel, "Instrument"), instrument);
                manager.getTopLevelClasses(again -> {
                    assertSame(topLevel, again);
                    finishTest();
                });
            }));
        }));
    }

    public void testSubClassesLoadOnceAndALeafNeedsNoCall() {
        final ClientModelManager manager = ClientModelManager.INSTANCE;
        delayTestFinish(TIMEOUT);
        // Resource has three subclasses (Instrument, Reagent, Service). The callback gets the same
        // instance, with the list set on it; a second call must give back the same list object.
        // Reagent's hasSubClass is false, so its subclasses stay null.
        manager.getClass(uri("Resource"), resource -> manager.getSubClasses(resource, loaded -> {
            final List<EIClass> subClasses = resource.getSubClasses();
            assertSame(resource, loaded);
            assertEquals(3, subClasses.size());
            manager.getSubClasses(resource, again -> {
                assertSame(subClasses, again.getSubClasses());
                final EIClass reagent = find(subClasses, "Reagent");
                manager.getSubClasses(reagent, leaf -> {
                    assertSame(reagent, leaf);
                    assertNull(leaf.getSubClasses());
                    finishTest();
                });
            });
        }));
    }

    public void testSuperClassesOfANewURILinkTheCachedChain() {
        final ClientModelManager manager = ClientModelManager.INSTANCE;
        delayTestFinish(TIMEOUT);
        // Only this test asks for Microscope.
        manager.getSuperClasses(uri("Microscope"), microscope -> manager.getClass(uri("Microscope"), cached ->
            manager.getClass(uri("Instrument"), instrument -> {
                assertSame(cached, microscope);
                assertSame(instrument, microscope.getSuperClass());
                assertEquals(uri("Resource"), instrument.getSuperClass().getEntity().getURI());
                assertNull(instrument.getSuperClass().getSuperClass());
                finishTest();
            })));
    }

    public void testPropertiesTakeTheCachedRange() {
        final ClientModelManager manager = ClientModelManager.INSTANCE;
        delayTestFinish(TIMEOUT);
        // Institution is loaded first, so the range of "located at", the first property by label,
        // must be that very instance.
        manager.getClass(uri("Institution"), institution -> manager.getClass(uri("ScanningElectronMicroscope"),
            sem -> manager.getProperties(sem, loaded -> {
                assertEquals(2, sem.getProperties().size());
                assertSame(institution, ((EIObjectProperty) sem.getProperties().get(0)).getRange());
                finishTest();
            })));
    }

    public void testAFailedSuperClassLookupReachesTheCallback() {
        final ClientModelManager manager = ClientModelManager.INSTANCE;
        delayTestFinish(TIMEOUT);
        // The ontology has no class Nothing, so the server fails first on getClass for the URI,
        // then on getSuperClasses for a class that says it has a superclass.
        final EIClass nothing = new EIClass(new EIEntity(uri("Nothing"), "Nothing"), false, true, false);
        manager.getSuperClasses(uri("Nothing"), new ClientModelManager.SuperClassesCallback() {

            public void onSuccess(EIClass resource) {
                fail("Nothing is not a class");
            }

            public void onFailure(Throwable byURI) {
                assertTrue(byURI instanceof LoggedException);
                manager.getSuperClasses(nothing, new ClientModelManager.SuperClassesCallback() {

                    public void onSuccess(EIClass resource) {
                        fail("Nothing has no superclasses to load");
                    }

                    public void onFailure(Throwable byClass) {
                        assertTrue(byClass instanceof LoggedException);
                        finishTest();
                    }
                });
            }
        });
    }

    public void testDefinitionsPairWithClassesByPosition() {
        final ClientModelManager manager = ClientModelManager.INSTANCE;
        delayTestFinish(TIMEOUT);
        // Definitions are set onto the passed classes by position; Reagent has no skos:definition,
        // so it gets null.
        manager.getTopLevelClasses(classes -> manager.getClassDefinitions(classes, defined -> {
            assertEquals("A device used to make measurements or observations.",
                find(defined, "Instrument").getDefinition());
            assertNull(find(defined, "Reagent").getDefinition());
            finishTest();
        }));
    }

    public void testLabelsComeBackWithTheirURI() {
        final ClientModelManager manager = ClientModelManager.INSTANCE;
        delayTestFinish(TIMEOUT);
        final EIURI sem = uri("ScanningElectronMicroscope");
        manager.getLabels(sem, (uri, labels) -> {
            // The callback gets back the very URI object that was passed in.
            assertSame(sem, uri);
            assertEquals(Arrays.asList("SEM", "Scanning electron microscope"), labels);
            finishTest();
        });
    }
}
