/*
 * Extends the inherited JAXB context resolution with the authorization model classes, adding them
 * both to the supported type list and to the classes the context is built from.
 */
package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.domain.AuthzPermission;
import com.hp.sw.bto.security.internal.jaxb.SecurityContextJaxbContextResolver;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;
import javax.xml.bind.JAXBContext;

/**
 * Provides a {@link javax.xml.bind.JAXBContext} that also covers the authorization model classes.
 */
@Provider
public class AuthzJaxbContextResolver extends SecurityContextJaxbContextResolver implements ContextResolver<JAXBContext> {

    public AuthzJaxbContextResolver() {
        super();
        // The AuthzPermission interface is only listed as a supported type; the context array
        // below holds concrete classes only.
        supportedTypes.add(AuthzPermission.class);
        supportedTypes.add(AuthzPermissionImpl.class);
        supportedTypes.add(SegmentValueImpl.class);
        supportedTypes.add(AuthzIdentifierAppPermissionWithSegmentsValuesImpl.class);
        supportedTypes.add(PermissionsSearchResults.class);
    }

    @Override
    public Class<?>[] getClassToBuildContext() {
        Class<?>[] contexts = super.getClassToBuildContext();
        // Appends four classes after the inherited ones, so the extra length must match the four
        // assignments below. For example, three inherited classes give an array of seven, with the
        // new classes at indexes three to six.
        Class<?>[] classes = new Class[contexts.length+4];
        System.arraycopy(contexts, 0, classes, 0, contexts.length);
        classes[contexts.length] = SegmentValueImpl.class;
        classes[contexts.length+1] = AuthzPermissionImpl.class;
        classes[contexts.length+2] = AuthzIdentifierAppPermissionWithSegmentsValuesImpl.class;
        classes[contexts.length+3] = PermissionsSearchResults.class;
        return classes;
    }

}
