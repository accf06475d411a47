package com.hp.sw.bto.security.authz.domain;

import java.util.Set;

/**
 * Segment type whose values are sets of strings. getGenericType gives the element type String, and
 * getValueType gives the Set type.
 */
public interface AuthzInstanceSegmentType extends AuthzSegmentType<Set<String>> {
    /**
     * Returns the value type.
     * @return The value type
     */
    Class<Set<String>> getValueType();

    /**
     * Returns the generic value type.
     * @return The generic value type.
     */
    Class<String> getGenericType();

    /**
     * Returns the application ID.
     * @return The application ID.
     */
    String getApplicationId();

    /**
     * Returns the resource provider suffix Url.
     * @return The resource provider Url.
     */
    String getResourceProviderSuffixUrl();
}
