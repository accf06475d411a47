/*
 * A named, identified application permission set that more permissions can be added to.
 */
package com.hp.sw.bto.security.authz.domain;

import java.util.Set;

public interface AuthzAppPermissionSet extends AuthzAppPermissionSetWithSegmentValues {
    
      void addPermissions(Set<AuthzAppPermission> permissions);
      
}
