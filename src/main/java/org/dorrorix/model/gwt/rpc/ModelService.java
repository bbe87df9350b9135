package org.dorrorix.model.gwt.rpc;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

import org.dorrorix.model.EIClass;
import org.dorrorix.model.EIEntity;
import org.dorrorix.model.EIProperty;
import org.dorrorix.model.EIURI;

/**
 * Interface for a remote service to access the model.
 */
@RemoteServiceRelativePath("model")
public interface ModelService extends RemoteService {

    /**
     * Retrieve the institutions in the model.
     *
     * @return list of institutions
     * @throws LoggedException if anything is unexpected
     */
    List<EIEntity> getInstitutions() throws LoggedException;
    
    List<EIClass> getTopLevelClasses() throws LoggedException;

    List<EIClass> getNonResourceBaseClasses() throws LoggedException;

    EIClass getClass(final EIURI classId) throws LoggedException;

    /**
     * Ancestors of classId, nearest parent first, up to the root; empty when the class has no
     * superclass.
     */
    List<EIClass> getSuperClasses(final EIURI classId) throws LoggedException;

    List<EIClass> getSubClasses(final EIURI classId) throws LoggedException;

    List<EIProperty> getProperties(final EIURI classId) throws LoggedException;

    /**
     * One definition per URI, in the same order as the argument list.
     */
    List<String> getClassDefinitions(final List<EIURI> classId) throws LoggedException;

    List<String> getLabels(final EIURI classId) throws LoggedException;

}
