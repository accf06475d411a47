/*
 * Serves GET lookups of the permissions that role unique names hold in one application, passing
 * every lookup to the AuthzClient given at construction. The same path answers in two ways, chosen
 * by the requested media type. JSON returns one merged set for all identifiers. XML returns one
 * entry per identifier, built by calling the JSON method once for each identifier.
 */
package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.AuthzClient;
import com.hp.sw.bto.security.authz.domain.AuthzPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The permissions that the identifiers (role unique names) hold in an application, as JSON or XML.
 */
@Path("authz/{applicationId}/permissions")
public class AuthzPermissionsResource {

  private final AuthzClient authzClient;

  public AuthzPermissionsResource(AuthzClient authzClient) {
    this.authzClient = authzClient;
  }

  /**
   * The permissions of all the identifiers together, only those named when permissions are given.
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public Set<AuthzPermission> getPermissions(@PathParam("applicationId") String applicationId,
      @QueryParam("identifier") Set<String> identifiers, @QueryParam("permission") Set<String> permissions) {
    // An absent permission query parameter arrives as an empty set, so naming no permissions means
    // no name filter rather than an empty answer.
    if (permissions.isEmpty()) {
      return authzClient.getAuthzPermissions(applicationId, identifiers);
    }
    return authzClient.getAuthzPermissions(applicationId, identifiers, permissions);
  }

  /**
   * The permissions of each identifier.
   */
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public PermissionsSearchResults<AuthzIdentifierAppPermissionWithSegmentsValuesImpl> getIdentifierPermissions(
      @PathParam("applicationId") String applicationId, @QueryParam("identifier") Set<String> identifiers,
      @QueryParam("permission") Set<String> permissions) {
    List<AuthzIdentifierAppPermissionWithSegmentsValuesImpl> results = new ArrayList<AuthzIdentifierAppPermissionWithSegmentsValuesImpl>();
    // Each identifier is looked up alone, so its entry shows only what that role holds, not the
    // merge across roles.
    for (String identifier : identifiers) {
      results.add(new AuthzIdentifierAppPermissionWithSegmentsValuesImpl(identifier,
          getPermissions(applicationId, Collections.singleton(identifier), permissions)));
    }
    return new PermissionsSearchResults<AuthzIdentifierAppPermissionWithSegmentsValuesImpl>(results, 0);
  }
}
