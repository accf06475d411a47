package com.hp.sw.bto.security.authz.domain;

import com.hp.sw.bto.security.domain.BSFPermission;

import java.util.Set;

/**
 * <code>AuthzPermission</code> is an enumeration of existing permissions exposed by an application.
 */
public interface AuthzPermission extends BSFPermission, AuthzApplicationEntity {

    /**
     * Segment values restricting this permission. This may be the AuthzSegValueAll marker, which
     * means all segments.
     */
    Set<AuthzSegmentValue> getSegments();
}
