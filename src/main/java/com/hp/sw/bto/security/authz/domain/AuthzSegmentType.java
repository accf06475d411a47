package com.hp.sw.bto.security.authz.domain;

import com.hp.sw.bto.security.domain.NamedEntity;

import java.util.Set;

/**
 * A segment type must have a unique name.
 */
public interface AuthzSegmentType<T> extends NamedEntity, Identifiable {

    /**
     * Returns the value type.
     * @return The value type.
     */
    Class<T> getValueType();

    /**
     * Returns the generic type.
     * @return The generic type.
     */
    Class<?> getGenericType();

    /**
     * Returns Resource Types related to Segment Type.
     * @return Resource Types related to Segment Type.
     */
    Set<AuthzResourceType> getResourceTypes();
}
