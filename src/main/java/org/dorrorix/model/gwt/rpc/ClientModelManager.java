/*
 * Client-side cache in front of the model RPC service: each getter either answers from data
 * already loaded or calls the server once and stores the reply. Every EIClass that arrives passes
 * through getCached, which keeps one instance per URI in mapIdToClass, so sub-class, super-class
 * and property-range links made by different calls point at the same objects. Results always go to
 * the caller's callback, never as a return value. Cache hits are delivered through DeferredCommand
 * so the callback runs after the current event, as a server reply would. Failures pass straight to
 * the callback's onFailure.
 */
package org.dorrorix.model.gwt.rpc;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dorrorix.model.EIClass;
import org.dorrorix.model.EIEntity;
import org.dorrorix.model.EIObjectProperty;
import org.dorrorix.model.EIProperty;
import org.dorrorix.model.EIURI;

public class ClientModelManager {

    /**
     * Single shared instance; the constructor is private, so all callers share one cache.
     */
    public static final ClientModelManager INSTANCE = new ClientModelManager();

    /**
     * Proxy generated by GWT for ModelService; requests go to the servlet mapped at the relative
     * path "model".
     */
    private static final ModelServiceAsync modelService = GWT.create(ModelService.class);

    /**
     * A null list means not yet loaded; once set, a list is never cleared or reloaded. Calls made
     * before the first reply arrives each go to the server.
     */
    private List<EIEntity> listInstitutions = null;
    private List<EIClass> listTopLevelClasses = null;
    private List<EIClass> listNonResourceClasses = null;
    /**
     * Identity map from class URI to the one EIClass instance kept for it; written only by
     * getCached and read by getClass and getSuperClasses(EIURI).
     */
    private final HashMap<EIURI, EIClass> mapIdToClass = new HashMap<EIURI, EIClass>();

    private ClientModelManager() {
    }

    public void getInstitutions(final InstitutionsCallback callback) {
        if (listInstitutions != null) {
            // Deferred so the callback never runs before this method returns, matching the timing
            // of the server path.
            DeferredCommand.addCommand(new Command() {

                public void execute() {                    
                    callback.onSuccess(listInstitutions);
                }
            });
        } else {
            modelService.getInstitutions(new AsyncCallback<List<EIEntity>>() {

                public void onFailure(Throwable caught) {
                    callback.onFailure(caught);
                }

                public void onSuccess(List<EIEntity> result) {
                    // Institutions are stored as received; they are entities, not classes, so they
                    // do not go through getCached.
                    listInstitutions = result;
                    callback.onSuccess(listInstitutions);
                }
            });
        }
    }

    public void getTopLevelClasses(final TopLevelClassesCallback callback) {
        if (listTopLevelClasses != null) {
            DeferredCommand.addCommand(new Command() {

                public void execute() {
                    callback.onSuccess(listTopLevelClasses);
                }
            });
        } else {
            modelService.getTopLevelClasses(new AsyncCallback<List<EIClass>>() {

                public void onFailure(Throwable caught) {
                    callback.onFailure(caught);
                }

                public void onSuccess(List<EIClass> result) {

                    // Each class is swapped for the instance already held for its URI, if any, so
                    // this list shares objects with the rest of the cache.
                    final List<EIClass> cacheResults = new ArrayList<EIClass> (result.size());

                    for (EIClass c : result) {                        
                        cacheResults.add(getCached(c));
                    }
                    listTopLevelClasses = cacheResults;

                    callback.onSuccess(listTopLevelClasses);
                }
            });
        }
    }
    
    public void getNonResourceClasses(final NonResourceBaseClassesCallback callback) {
        if (listNonResourceClasses != null) {
            DeferredCommand.addCommand(new Command() {

                public void execute() {
                    callback.onSuccess(listNonResourceClasses);
                }
            });
        } else {
            modelService.getNonResourceBaseClasses(new AsyncCallback<List<EIClass>>() {

                public void onFailure(Throwable caught) {
                    callback.onFailure(caught);
                }

                public void onSuccess(List<EIClass> result) {

                    final List<EIClass> cacheResults = new ArrayList<EIClass> (result.size());

                    for (EIClass c : result) {
                        cacheResults.add(getCached(c));
                    }
                    listNonResourceClasses = cacheResults;

                    callback.onSuccess(listNonResourceClasses);
                }
            });
        }
    }

    public void getClass(final EIURI id, final ClassCallback callback) {
        // A present key is always mapped to a non-null class, because getCached only stores a
        // class it has dereferenced.
        if (mapIdToClass.containsKey(id)) {
            DeferredCommand.addCommand(new Command() {

                public void execute() {
                    callback.onSuccess(mapIdToClass.get(id));
                }
            });
        } else {
            modelService.getClass(id, new AsyncCallback<EIClass>() {

                public void onFailure(Throwable caught) {
                    callback.onFailure(caught);
                }

                public void onSuccess(EIClass result) {
                    // If another call has cached this URI meanwhile, that instance is returned
                    // instead of the fresh one.
                    callback.onSuccess(getCached(result));
                }
            });
        }
    }

    public void getSubClasses(final EIClass resource, final SubClassCallback callback) {
        // Fetches only when the class reports sub-classes and none are loaded yet; a class without
        // sub-classes, or with them already set, is passed back unchanged through a deferred
        // command.
        if (resource.hasSubClass() && resource.getSubClasses() == null) {
            modelService.getSubClasses(resource.getEntity().getURI(), new AsyncCallback<List<EIClass>>() {

                public void onFailure(Throwable caught) {
                    callback.onFailure(caught);
                }

                public void onSuccess(List<EIClass> result) {

                    final List<EIClass> cacheResults = new ArrayList<EIClass> (result.size());

                    for (EIClass c : result) {
                        cacheResults.add(getCached(c));
                    }
                    resource.setSubClasses(cacheResults);

                    callback.onSuccess(resource);
                }
            });
        } else {
            DeferredCommand.addCommand(new Command() {

                public void execute() {
                    callback.onSuccess(resource);
                }
            });
        }
    }

    /**
     * Resolves the URI to the cached class, loading it with getClass when absent, then hands off
     * to the EIClass overload.
     */
    public void getSuperClasses(final EIURI resourceURI, final SuperClassesCallback callback) {
        final EIClass resourceClass = mapIdToClass.get(resourceURI);

        if (resourceClass != null) {
            getSuperClasses(resourceClass, callback);
        } else {
            getClass(resourceURI, new ClassCallback() {

                public void onSuccess(EIClass result) {
                    // The class from getClass is already cached, so this lookup returns that same
                    // instance.
                    getSuperClasses(getCached(result), callback);
                }

                public void onFailure(Throwable caught) {
                    callback.onFailure(caught);
                }
            });
        }
    }

    /**
     * Makes sure the whole ancestor chain of resource is linked, then passes resource itself to
     * the callback.
     */
    public void getSuperClasses(final EIClass resource, final SuperClassesCallback callback) {
        EIClass needsSuperClass = resource;

        // Walks up the links already set. The loop ends with null at a root, where hasSuperClass
        // is false, or breaks at the first class that reports a superclass whose link is still
        // unset; only that class's ancestors need loading.
        while (needsSuperClass != null) {
            if (!needsSuperClass.hasSuperClass()) {
                needsSuperClass = null;
            } else if (needsSuperClass.getSuperClass() == null) {
                break;
            } else {
                needsSuperClass = needsSuperClass.getSuperClass();
            }
        }

        if (needsSuperClass == null) {
            DeferredCommand.addCommand(new Command() {

                public void execute() {
                    callback.onSuccess(resource);
                }
            });
        } else {            
            // For example, if resource A is linked to B, and B reports a superclass but has none
            // set, then B is the target and the server is asked for B's ancestors.
            final EIClass targetClass = needsSuperClass;
            modelService.getSuperClasses(targetClass.getEntity().getURI(),
                    new AsyncCallback<List<EIClass>>() {

                        public void onFailure(Throwable caught) {
                            callback.onFailure(caught);
                        }

                        public void onSuccess(List<EIClass> result) {

                            // The server returns ancestors nearest first, so for B extends C
                            // extends D the reply is [C, D] and the links are set as B to C, then
                            // C to D.
                            EIClass cacheChild = targetClass;

                            for (EIClass parent : result) {
                                final EIClass cacheParent = getCached(parent);
                                cacheChild.setSuperClass(cacheParent);
                                cacheChild = cacheParent;
                            }

                            callback.onSuccess(resource);
                        }
                    });
        }
    }

    public void getProperties(final EIClass resource, final PropertyCallback callback) {
        // Same pattern as getSubClasses: load only when properties are reported but not yet set.
        if (resource.hasProperty() && resource.getProperties() == null) {
            modelService.getProperties(resource.getEntity().getURI(), new AsyncCallback<List<EIProperty>>() {

                public void onFailure(Throwable caught) {
                    callback.onFailure(caught);
                }

                public void onSuccess(List<EIProperty> result) {

                    // Object property ranges are rewritten to the cached class instances before
                    // the list is attached.
                    resource.setProperties(getCached(result));
                    callback.onSuccess(resource);
                }
            });
        } else {
            DeferredCommand.addCommand(new Command() {

                public void execute() {
                    callback.onSuccess(resource);
                }
            });
        }
    }

    public void getClassDefinitions(final List<EIClass> classList,
            final ClassDefinitionCallback callback) {

        // URIs are collected in list order so the server's reply lines up with classList by
        // position.
        final ArrayList<EIURI> classURIList = new ArrayList(classList.size());
        for (EIClass clazz : classList) {
            classURIList.add(clazz.getEntity().getURI());
        }
        modelService.getClassDefinitions(classURIList,
                new AsyncCallback<List<String>>() {

                    public void onFailure(Throwable caught) {
                        callback.onFailure(caught);
                    }

                    public void onSuccess(List<String> result) {
                        // The i-th definition goes to the i-th class, so the reply needs at least
                        // as many entries as classList.
                        int index = 0;
                        for (EIClass clazz : classList) {
                            clazz.setDefinition(result.get(index++));
                        }
                        callback.onSuccess(classList);
                    }
                });

    }

    /**
     * Not cached: each call goes to the server. The uri is passed back so one callback can tell
     * several requests apart.
     */
    public void getLabels(final EIURI uri, final LabelsCallback callback) {
        modelService.getLabels(uri, new AsyncCallback<List<String>>() {

            public void onFailure(Throwable caught) {
                callback.onFailure(caught);
            }

            public void onSuccess(List<String> result) {
                callback.onSuccess(uri, result);
            }
        });
    }

    /**
     * Replaces the range of each object property with the cached instance for its URI and leaves
     * other properties alone. The given list is changed in place and returned.
     */
    private List<EIProperty> getCached(List<EIProperty> propList) {
        for (EIProperty p : propList) {
            if (p instanceof EIObjectProperty) {
                final EIObjectProperty op = (EIObjectProperty) p;
                final EIClass c = op.getRange();
                if (c != null) {
                    op.setRange(getCached(c));
                }
            }
        }
        return propList;
    }

    /**
     * Returns the instance already stored for c's URI, or stores c and returns it. The first
     * instance seen for a URI wins, so fields filled on it earlier (sub-classes, properties, super
     * links) are kept and a later duplicate is dropped.
     */
    private EIClass getCached(EIClass c) {
        if (mapIdToClass.containsKey(c.getEntity().getURI())) {
            return mapIdToClass.get(c.getEntity().getURI());
        }
        mapIdToClass.put(c.getEntity().getURI(), c);
        return c;
    }

    /**
     * A failed call, such as a LoggedException from the server, reaches the callback here; unless
     * the callback overrides it, the failure goes to GWT's uncaught exception handler.
     */
    public interface FailureCallback {

        default void onFailure(Throwable caught) {
            GWT.reportUncaughtException(caught);
        }
    }

    public interface InstitutionsCallback extends FailureCallback {

        void onSuccess(List<EIEntity> institutions);
    }

    public interface TopLevelClassesCallback extends FailureCallback {

        void onSuccess(List<EIClass> classes);
    }
    
    public interface NonResourceBaseClassesCallback extends FailureCallback {
        
        void onSuccess(List<EIClass> classes);
    }

    public interface ClassCallback extends FailureCallback {

        void onSuccess(EIClass clazz);
    }

    public interface SubClassCallback extends FailureCallback {

        void onSuccess(EIClass resource);
    }

     public interface SuperClassesCallback extends FailureCallback {

        void onSuccess(EIClass resource);

     }

     public interface PropertyCallback extends FailureCallback {

         void onSuccess(EIClass resource);

     }

    public interface ClassDefinitionCallback extends FailureCallback {

        void onSuccess(List<EIClass> classes);
    }

    public interface LabelsCallback extends FailureCallback {

        /**
         * Receives the requested uri along with its labels.
         */
        void onSuccess(EIURI uri, List<String> labels);
    }
}
