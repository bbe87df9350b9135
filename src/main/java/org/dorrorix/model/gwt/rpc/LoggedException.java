package org.dorrorix.model.gwt.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Indicate a problem with a service invocation.  The exception
 * has already been logged so this is just an indication that the service did not succeed.
 */
public class LoggedException extends Exception implements IsSerializable {

    /**
     * Generic message for the client; the details stay in the server log.
     */
    public LoggedException() {
        this("An unexpected error occurred");        
    }
    
    public LoggedException(String message) {
        super(message);
    }
    
}
