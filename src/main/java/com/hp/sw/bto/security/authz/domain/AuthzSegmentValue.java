package com.hp.sw.bto.security.authz.domain;

import com.hp.sw.bto.security.domain.NamedEntity;

/**
 * getValue returns Object, so callers cast it to the segment type's value type.
 */
public interface AuthzSegmentValue<T> extends NamedEntity, Identifiable {

    /**
     * Returns the segment type.
     * @return The segment type.
     */
    AuthzSegmentType<T> getSegmentType();
    
    /**
     * Returns the actual segment value.
     * @return The segment value.
     */
    Object getValue();

}
