/*
 * A named, identified permission set of an application that exposes the permissions it holds.
 */
package com.hp.sw.bto.security.authz.domain;

import com.hp.sw.bto.security.domain.NamedEntity;

import java.util.Set;

public interface AuthzAppPermissionSetWithSegmentValues  extends NamedEntity, AuthzApplicationEntity, Identifiable {

    Set<AuthzAppPermission> getPermissions();

}
