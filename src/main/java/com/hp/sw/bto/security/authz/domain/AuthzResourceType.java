package com.hp.sw.bto.security.authz.domain;

import java.util.Set;

/**
 * Application resource type with an id, linked to the segment types that apply to it.
 */
public interface AuthzResourceType extends AuthzApplicationEntity, Identifiable {

    /**
     * Returns Segment Types related to Resource Type.
     * @return Segment Types related to Resource Type
     */
    Set<AuthzSegmentType<?>> getSegmentTypes();
}
