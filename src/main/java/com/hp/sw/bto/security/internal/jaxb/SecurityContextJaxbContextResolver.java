package com.hp.sw.bto.security.internal.jaxb;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.ext.ContextResolver;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Builds a {@link JAXBContext} of the classes that {@link #getClassToBuildContext()} names, for the
 * types in supportedTypes; subclasses add to both.
 */
public class SecurityContextJaxbContextResolver implements ContextResolver<JAXBContext> {

    protected final Set<Class<?>> supportedTypes = new HashSet<Class<?>>();

    public Class<?>[] getClassToBuildContext() {
        return new Class<?>[0];
    }

    private JAXBContext context;

    /**
     * The context is built once, on the first call for a supported type, and then reused.
     */
    public synchronized JAXBContext getContext(Class<?> type) {
        if (!supportedTypes.contains(type)) {
            return null;
        }
        if (context == null) {
            try {
                context = JAXBContext.newInstance(getClassToBuildContext());
            } catch (JAXBException e) {
                throw new IllegalStateException(e);
            }
        }
        return context;
    }
}
