/*
 * An application permission that also has an id and lists the resource and segment types it
 * applies to.
 */
package com.hp.sw.bto.security.authz.domain;

import com.hp.sw.bto.security.domain.BSFPermission;

import java.util.Set;

public interface AuthzAppPermission extends BSFPermission, AuthzApplicationEntity, Identifiable {

    Set<AuthzResourceType> getResourceTypes();

    Set<AuthzSegmentType<?>> getSegmentTypes();
}
