/*
 * Signals that a permission lookup failed. Each constructor only formats the search criteria into
 * the message handed to AuthzException, so the three forms differ solely in what the message
 * shows.
 */
package com.hp.sw.bto.security.authz;

import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.domain.BSFPermission;

import java.util.Set;

public class AuthzPermissionNotFoundException extends AuthzException {

    private static final long serialVersionUID = -917215021247613912L;

    public AuthzPermissionNotFoundException(Long id) {
        super(String.format("Id: %d", id));
    }

    public AuthzPermissionNotFoundException(String applicationId, BSFPermission permission, Set<AuthzResourceType> resourceTypes) {
        super(String.format("ApplicationId: %s, Permission: %s, ResourceTypes: %s", applicationId, permission, resourceTypes));
    }

    /**
     * The message prints the found set before the expected set, the reverse of the parameter
     * order.
     */
    public AuthzPermissionNotFoundException(Set<? extends BSFPermission> expected, Set<? extends BSFPermission> actual) {
        super(String.format("Found permissions: %s, while should have found: %s", actual, expected));
    }

}
