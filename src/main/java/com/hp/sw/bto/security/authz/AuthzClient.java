package com.hp.sw.bto.security.authz;

import com.hp.sw.bto.security.authz.domain.AuthzPermission;

import java.util.Set;

/**
 * Lookup of permissions by application id and resource identifiers. Implementations return an
 * empty collection, not null, when a criterion is null or nothing matches.
 */
public interface AuthzClient {

    /**
     * Returns the set of permissions for a given application Id and for a given application resource Ids
     *
     * @param applicationId The application id.
     * @param resourceIdentifiers Related application resources.
     * @return The set of permissions for the application Id and application resource Ids
     * It will return an empty list on null criteria or not found.
     */
    Set<AuthzPermission> getAuthzPermissions(String applicationId, Set<String> resourceIdentifiers);

    /**
     * Returns the set of permissions for a given application Id, a given application resource identifiers and for a given permission names.
     *
     * @param applicationId The application id.
     * @param resourceIdentifiers Related application resources.
     * @param permissionNames The permission names.
     * @return The set of permissions for the application Id, application resource Ids and permission names
     * It will return an empty list on null criteria or not found.
     */
    Set<AuthzPermission> getAuthzPermissions(String applicationId, Set<String> resourceIdentifiers, Set<String> permissionNames);
}
