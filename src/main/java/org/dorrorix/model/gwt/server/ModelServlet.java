/*
 * Server side of the model RPC service: each method forwards to the shared ontology model and
 * returns its result for GWT to serialize back to the client. Any Throwable raised along the way
 * is logged here with its stack trace and replaced by a plain LoggedException, so the client only
 * learns that the call failed. The model reference is set in init, which the servlet container
 * calls before any request, and is not changed afterward.
 */
package org.dorrorix.model.gwt.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dorrorix.model.EIClass;
import org.dorrorix.model.EIEntity;
import org.dorrorix.model.EIOntModel;
import org.dorrorix.model.EIProperty;
import org.dorrorix.model.EIURI;
import org.dorrorix.model.gwt.rpc.LoggedException;
import org.dorrorix.model.gwt.rpc.ModelService;
import org.dorrorix.model.jena.JenaEIOntModel;

/**
 * The servlet which handles the requests to the ontology model.
 */

public class ModelServlet extends RemoteServiceServlet implements ModelService {
    protected static final Log logger = LogFactory.getLog(ModelServlet.class);

    private EIOntModel model;

    public void init() throws ServletException {
        // Every servlet instance uses the same shared model instance.
        this.model = JenaEIOntModel.INSTANCE;
    }

    public List<EIEntity> getInstitutions() throws LoggedException {
        try {
            return model.getInstitutions();
        }  catch (Throwable t) {
            logger.error("Error in getInstitutions: ", t);
            throw new LoggedException();
        }
    }

    public List<EIClass> getTopLevelClasses() throws LoggedException {
        try {
            return model.getTopLevelClasses();
        } catch (Throwable t) {
            logger.error("Error in getTopLevelClasses: ", t);
            throw new LoggedException();
        }
    }

    public List<EIClass> getNonResourceBaseClasses() throws LoggedException {
        try {
            return model.getNonResourceBaseClasses();
        } catch (Throwable t) {
            logger.error("Error in getNonResourceClasses: ", t);
            throw new LoggedException();
        }
    }

    public EIClass getClass(EIURI classId) throws LoggedException {
        try {
            return model.getClass(classId);
        } catch (Throwable t) {
            logger.error("Error in getClass: " + classId, t);
            throw new LoggedException();
        }
    }

    public List<EIClass> getSuperClasses(EIURI classId) throws LoggedException {
        try {
            // Walks up from the class one step at a time, nearest ancestor first: for C extends B
            // extends A, asking for C gives [B, A], and a root class gives an empty list. The
            // client links the entries in this order.
            final List<EIClass> result = new ArrayList<EIClass> ();
            EIClass childClass = model.getClass(classId);
            while (childClass.hasSuperClass()) {
                final EIClass parentClass = model.getSuperClass(childClass);
                // With assertions off, a null parent is added and the next hasSuperClass call
                // throws, which is then logged and reported as LoggedException.
                assert parentClass != null;
                result.add(parentClass);
                childClass = parentClass;
            }
            return result;
        } catch (Throwable t) {
            logger.error("Error in getSuperClasses: " + classId, t);
            throw new LoggedException();
        }
    }

    public List<EIClass> getSubClasses(final EIURI classId) throws LoggedException {
        try {
            return model.getSubClasses(classId);
        } catch (Throwable t) {
            logger.error("Error in getSubClasses: " + classId, t);
            throw new LoggedException();
        }
    }

    public List<EIProperty> getProperties(final EIURI classId) throws LoggedException {
        try {
            return model.getProperties(classId);
        } catch (Throwable t) {
            logger.error("Error in getProperties: " + classId, t);
            throw new LoggedException();
        }
    }

    public List<String> getClassDefinitions(final List<EIURI> classURIs) throws LoggedException {
        try {
            // The client matches each returned definition to its URI by position, so the list must
            // keep the order of classURIs.
            return model.getClassDefinitions(classURIs);
        } catch (Throwable t) {
            logger.error("Error in getClassDefinitions: ", t);
            throw new LoggedException();
        }
    }

    public List<String> getLabels(final EIURI uri) throws LoggedException {
        try {
            return model.getLabels(uri);
        } catch (Throwable t) {
            logger.error("Error in getLabels: ", t);
            throw new LoggedException();
        }
    }
}
