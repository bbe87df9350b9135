package org.dorrorix.model;

import java.util.List;

/**
 * The ontology model that ModelServlet answers from.
 */
public interface EIOntModel {

    List<EIEntity> getInstitutions();

    List<EIClass> getTopLevelClasses();

    List<EIClass> getNonResourceBaseClasses();

    EIClass getClass(EIURI classId);

    /**
     * The direct named superclass of cls.
     */
    EIClass getSuperClass(EIClass cls);

    List<EIClass> getSubClasses(EIURI classId);

    List<EIProperty> getProperties(EIURI classId);

    /**
     * One definition per URI, in the same order, null where a class has none.
     */
    List<String> getClassDefinitions(List<EIURI> classURIs);

    List<String> getLabels(EIURI uri);
}
