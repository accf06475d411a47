package com.hp.sw.bto.security.authz.domain;

/**
 * <code>AuthzAppPermissionWithSegmentValues</code> is an application permission together with its segment values.
 */
public interface AuthzAppPermissionWithSegmentValues extends AuthzAppPermission, AuthzPermission {

}
