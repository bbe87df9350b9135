/*
 * Reads the Turtle ontology at /ontology.ttl from the classpath into an in-memory Jena model,
 * once, when INSTANCE is created, with NS as the base for relative IRIs. Each query works on plain
 * model triples and turns resources into EIClass or EIEntity through toClass and entity. toClass
 * computes the three flags; entity takes the first label in sort order, or else the local name.
 * namedClass stops class lookups for URIs that are not typed owl:Class. Returned lists are sorted
 * by label.
 */
package org.dorrorix.model.jena;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.vocabulary.OWL;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.jena.vocabulary.SKOS;
import org.dorrorix.model.EIClass;
import org.dorrorix.model.EIEntity;
import org.dorrorix.model.EIObjectProperty;
import org.dorrorix.model.EIOntModel;
import org.dorrorix.model.EIProperty;
import org.dorrorix.model.EIURI;

/**
 * EIOntModel over the ontology that ships on the classpath, read once with Jena. Named classes are
 * the URI resources typed owl:Class, owl:Thing left out; lists come back sorted by label.
 */
public class JenaEIOntModel implements EIOntModel {

    /**
     * Used as the parse base and as the prefix of the Resource and Institution URIs.
     */
    public static final String NS = "http://dorrorix.org/ontology/ei#";

    public static final JenaEIOntModel INSTANCE = new JenaEIOntModel("/ontology.ttl");

    private final Model model = ModelFactory.createDefaultModel();
    /**
     * Handles for the two class URIs, used in the queries below.
     */
    private final Resource resourceClass = model.createResource(NS + "Resource");
    private final Resource institutionClass = model.createResource(NS + "Institution");

    /**
     * try-with-resources closes the stream; an IOException is rethrown unchecked.
     */
    private JenaEIOntModel(String ontology) {
        try (InputStream in = JenaEIOntModel.class.getResourceAsStream(ontology)) {
            RDFDataMgr.read(model, in, NS, Lang.TURTLE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<EIEntity> getInstitutions() {
        final List<EIEntity> result = new ArrayList<EIEntity>();
        // Only resources typed Institution directly count, since the default model draws no
        // inferences.
        model.listSubjectsWithProperty(RDF.type, institutionClass).forEachRemaining(r -> result.add(entity(r)));
        result.sort(Comparator.comparing(EIEntity::getLabel));
        return result;
    }

    public List<EIClass> getTopLevelClasses() {
        return classes(subClasses(resourceClass));
    }

    public List<EIClass> getNonResourceBaseClasses() {
        final List<Resource> roots = new ArrayList<Resource>();
        // A root is a named class other than Resource with no named direct superclass; a class
        // whose only superclass is owl:Thing or a blank node therefore counts.
        for (Resource r : namedClasses(model.listSubjectsWithProperty(RDF.type, OWL.Class), resourceClass)) {
            if (superClasses(r).isEmpty()) {
                roots.add(r);
            }
        }
        return classes(roots);
    }

    public EIClass getClass(EIURI classId) {
        return toClass(namedClass(classId));
    }

    public EIClass getSuperClass(EIClass cls) {
        // The superclasses are sorted by label, so with several named direct superclasses the one
        // with the smallest label is returned; the result is null when there are none.
        final List<EIClass> superClasses = classes(superClasses(namedClass(cls.getEntity().getURI())));
        return superClasses.isEmpty() ? null : superClasses.get(0);
    }

    public List<EIClass> getSubClasses(EIURI classId) {
        return classes(subClasses(namedClass(classId)));
    }

    public List<EIProperty> getProperties(EIURI classId) {
        final List<EIProperty> result = new ArrayList<EIProperty>();
        // Each subject with this class as rdfs:domain becomes a property. An owl:ObjectProperty
        // gets a range only when its rdfs:range is a named class; otherwise the range is null.
        for (Resource p : model.listSubjectsWithProperty(RDFS.domain, namedClass(classId)).toList()) {
            if (p.hasProperty(RDF.type, OWL.ObjectProperty)) {
                final Resource range = p.getPropertyResourceValue(RDFS.range);
                result.add(new EIObjectProperty(entity(p), range != null && isNamedClass(range) ? toClass(range) : null));
            } else {
                result.add(new EIProperty(entity(p)));
            }
        }
        result.sort(Comparator.comparing(p -> p.getEntity().getLabel()));
        return result;
    }

    /**
     * Uses resource rather than namedClass, so any URI gives an entry. A URI without
     * skos:definition gives null, which keeps the result the same length and order as classURIs.
     */
    public List<String> getClassDefinitions(List<EIURI> classURIs) {
        final List<String> result = new ArrayList<String>(classURIs.size());
        for (EIURI uri : classURIs) {
            final Statement definition = resource(uri).getProperty(SKOS.definition);
            result.add(definition == null ? null : definition.getString());
        }
        return result;
    }

    /**
     * Works for any URI, class or not, and gives an empty list when there are no labels.
     */
    public List<String> getLabels(EIURI uri) {
        return labels(resource(uri));
    }

    private Resource resource(EIURI uri) {
        // Gives a handle for the URI whether or not the data mentions it.
        return model.createResource(uri.toString());
    }

    private Resource namedClass(EIURI uri) {
        final Resource r = resource(uri);
        // Throws IllegalArgumentException for a URI without an owl:Class type, such as an
        // individual.
        if (!isNamedClass(r)) {
            throw new IllegalArgumentException("Not a class in the ontology: " + uri);
        }
        return r;
    }

    private boolean isNamedClass(RDFNode node) {
        // Blank nodes fail the URI test, owl:Thing is left out, and the owl:Class type must be
        // stated outright.
        return node.isURIResource() && !node.equals(OWL.Thing)
            && model.contains(node.asResource(), RDF.type, OWL.Class);
    }

    /**
     * The named classes among nodes, other than self.
     */
    private List<Resource> namedClasses(Iterator<? extends RDFNode> nodes, Resource self) {
        final List<Resource> result = new ArrayList<Resource>();
        nodes.forEachRemaining(n -> {
            // Leaving out self keeps a class stated as a subclass of itself out of its own lists.
            if (isNamedClass(n) && !n.equals(self)) {
                result.add(n.asResource());
            }
        });
        return result;
    }

    private List<Resource> superClasses(Resource r) {
        // The objects of r's rdfs:subClassOf statements; blank-node objects such as restrictions
        // are dropped.
        return namedClasses(r.listProperties(RDFS.subClassOf).mapWith(Statement::getObject), r);
    }

    private List<Resource> subClasses(Resource r) {
        return namedClasses(model.listSubjectsWithProperty(RDFS.subClassOf, r), r);
    }

    private EIClass toClass(Resource r) {
        return new EIClass(entity(r), !subClasses(r).isEmpty(), !superClasses(r).isEmpty(),
            model.contains(null, RDFS.domain, r));
    }

    private List<EIClass> classes(List<Resource> resources) {
        final List<EIClass> result = new ArrayList<EIClass>();
        for (Resource r : resources) {
            result.add(toClass(r));
        }
        result.sort(Comparator.comparing(c -> c.getEntity().getLabel()));
        return result;
    }

    private EIEntity entity(Resource r) {
        final List<String> labels = labels(r);
        // Labels are sorted first, so "SEM" beats "Scanning electron microscope": the two strings
        // share 'S', and then 'E' sorts before 'c'.
        return new EIEntity(new EIURI(r.getURI()), labels.isEmpty() ? r.getLocalName() : labels.get(0));
    }

    private List<String> labels(Resource r) {
        final List<String> result = new ArrayList<String>();
        r.listProperties(RDFS.label).forEachRemaining(s -> result.add(s.getString()));
        // Natural String order, which is case-sensitive.
        Collections.sort(result);
        return result;
    }
}
