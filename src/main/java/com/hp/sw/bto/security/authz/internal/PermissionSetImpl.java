package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.domain.AuthzAppPermission;
import com.hp.sw.bto.security.authz.domain.AuthzAppPermissionSet;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A named set of permissions of one application.
 */
public class PermissionSetImpl extends AuthzNamedEntity implements AuthzAppPermissionSet {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 7291734190650368741L;

  /** The application id. */
  private final String applicationId;

  /** The permissions. */
  private final Set<AuthzAppPermission> permissions = new LinkedHashSet<AuthzAppPermission>();

  /**
   * Instantiates a new permission set impl of the application.
   * 
   * @param applicationId
   *          the application id
   */
  public PermissionSetImpl(String applicationId) {
    this.applicationId = applicationId;
  }

  @Override
  public String getApplicationId() {
    return applicationId;
  }

  @Override
  public Set<AuthzAppPermission> getPermissions() {
    return permissions;
  }

  @Override
  public void addPermissions(Set<AuthzAppPermission> permissions) {
    this.permissions.addAll(permissions);
  }

}
