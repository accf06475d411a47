/*
 * Signals that permission sets could not be found, either by id or by comparing the requested
 * names with the sets actually found; only the message text differs.
 */
package com.hp.sw.bto.security.authz;

import com.hp.sw.bto.security.authz.domain.AuthzAppPermissionSet;

import java.util.Collection;
import java.util.Set;

public class AuthzPermissionSetNotFoundException extends AuthzException {

    private static final long serialVersionUID = -917215021247613912L;

    public AuthzPermissionSetNotFoundException(Long id) {
        super("id: " + String.valueOf(id));

    }

    public AuthzPermissionSetNotFoundException(Set<String> expected, Collection<AuthzAppPermissionSet> actual) {
        super(String.format("Found permission sets: %s, while should have found: %s", actual, expected));
    }
}
