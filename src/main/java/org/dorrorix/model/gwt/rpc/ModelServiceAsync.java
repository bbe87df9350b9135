/*
 * GWT's asynchronous counterpart of ModelService, the type behind the client proxy. Each method
 * mirrors the synchronous one but returns void; the server's value arrives in the callback's
 * onSuccess, while a LoggedException or transport failure arrives in onFailure.
 */
package org.dorrorix.model.gwt.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import org.dorrorix.model.EIClass;
import org.dorrorix.model.EIEntity;
import org.dorrorix.model.EIProperty;
import org.dorrorix.model.EIURI;

/**
 * The Asynchronous interface to the {@link ModelService}.
 *
 * @see ModelService
 */
@SuppressWarnings({"JavadocReference"})
public interface ModelServiceAsync {
    
    void getInstitutions(AsyncCallback<List<EIEntity>> callback);
    
    void getTopLevelClasses(AsyncCallback<List<EIClass>> callback);
    
    void getNonResourceBaseClasses(AsyncCallback<List<EIClass>> callback);
    
    void getClass(EIURI classId, AsyncCallback<EIClass> callback);
    
    void getSuperClasses(EIURI classId, AsyncCallback<List<EIClass>> callback);
    
    void getSubClasses(EIURI classId, AsyncCallback<List<EIClass>> callback);

    void getProperties(EIURI classId, AsyncCallback<List<EIProperty>> callback);

    // Definitions come back in the same order as classURIs.
    void getClassDefinitions(List<EIURI> classURIs, AsyncCallback<List<String>> callback);

    void getLabels(EIURI uri, AsyncCallback<List<String>> callback);

}
