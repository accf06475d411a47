/*
 * Groups the permissions held under one identifier and looks up a permission's segment values,
 * optionally narrowed to a single resource type.
 */
package com.hp.sw.bto.security.authz.domain;

import java.util.Set;

public interface AuthzIdentifierAppPermissionsWithSegmentValues {

    String getIdentifier();

    Set<AuthzPermission> getPermissions();

    Set<AuthzSegmentValue> getPermissionSegmentValues(String permissionUniqueName);

    Set<AuthzSegmentValue> getPermissionSegmentValues(String permissionUniqueName, String resourceTypeName);
}
