package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.BSFNotFoundException;
import com.hp.sw.bto.security.authz.domain.AuthzAppPermission;
import com.hp.sw.bto.security.authz.domain.AuthzAppPermissionSet;
import com.hp.sw.bto.security.authz.domain.AuthzInstanceSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.domain.BSFPermission;

import java.util.Set;

/**
 * Denotes the functionality of the Authorization Reference Data Populator.
 * 
 */
public interface AuthzRefDataPopulator {

  /**
   * Creates the permissions.
   * 
   * @param applicationId
   *          the application id
   * @param permissions
   *          the permissions
   * @return the created permissions
   */
  Set<AuthzAppPermission> createPermissions(String applicationId,
      Set<? extends BSFPermission> permissions);

  /**
   * Rename permission.
   * 
   * @param applicationId
   *          the application id
   * @param oldName
   *          the old name
   * @param newName
   *          the new name
   */
  void renamePermission(String applicationId, String oldName, String newName);

  /**
   * Update permission by applicationId and name.
   * 
   * @param applicationId
   *          the application id.
   * @param name
   *          The permission name.
   * @param newDescription
   *          the new description.
   * @param newDisplayName
   *          the new display name
   */
  void updatePermission(String applicationId, String name,
      String newDescription, String newDisplayName);

  /**
   * Creates the permissions.
   * 
   * @param applicationId
   *          the application id
   * @param permissions
   *          the permissions
   * @param resourceTypes
   *          the resource types
   * @return the created permissions
   */
  Set<AuthzAppPermission> createPermissions(String applicationId,
      Set<? extends BSFPermission> permissions,
      Set<AuthzResourceType> resourceTypes);

  /**
   * Creates the resource type.
   * 
   * @param applicationId
   *          the application id
   * @param name
   *          the name
   * @param displayName
   *          the display name
   * @param description
   *          the description
   * @return the authz resource type
   */
  AuthzResourceType createResourceType(String applicationId, String name,
      String displayName, String description);

  /**
   * Creates the resource type.
   * 
   * @param applicationId
   *          the application id
   * @param name
   *          the name
   * @return the authz resource type
   */
  AuthzResourceType createResourceType(String applicationId, String name);

  /**
   * Creates the instance segment type.
   * 
   * @param applicationId
   *          the application id
   * @param name
   *          the name
   * @param label
   *          the label
   * @param resourceTypes
   *          the resource types
   * @param segmentValueType
   *          the segment value type
   * @param genericType
   *          the generic type
   * @return the authz instance segment type
   */
  AuthzInstanceSegmentType createInstanceSegmentType(String applicationId,
      String name, String label, Set<AuthzResourceType> resourceTypes,
      String segmentValueType, String genericType);

  /**
   * Creates the permission set.
   * 
   * @param applicationId
   *          the application id
   * @param name
   *          the name
   * @param permissions
   *          the permissions
   * @return the authz app permission set
   */
  AuthzAppPermissionSet createPermissionSet(String applicationId, String name,
      Set<? extends BSFPermission> permissions);

  /**
   * Rename permission set.
   * 
   * @param applicationId
   *          the application id
   * @param oldName
   *          the old name
   * @param newName
   *          the new name
   */
  void renamePermissionSet(String applicationId, String oldName, String newName);

  /**
   * Update permission set by applicationId and name.
   * 
   * @param applicationId
   *          the application id.
   * @param name
   *          The permission set name.
   * @param newDescription
   *          the new description.
   * @param newDisplayName
   *          the new display name
   */
  void updatePermissionSet(String applicationId, String name,
      String newDescription, String newDisplayName);

  /**
   * Creates the permission set.
   * 
   * @param applicationId
   *          the application id
   * @param name
   *          the name
   * @param label
   *          the label
   * @param description
   *          the description
   * @param permissions
   *          the permissions
   * @return the authz app permission set
   */
  AuthzAppPermissionSet createPermissionSet(String applicationId, String name,
      String label, String description,
      Set<? extends BSFPermission> permissions);

  /**
   * Adds the permissions to permission set.
   * 
   * @param applicationId
   *          the application id
   * @param permissionSetName
   *          the permission set name
   * @param permissions
   *          the permissions
   * @throws BSFNotFoundException
   */
  void addPermissionsToPermissionSet(String applicationId,
      String permissionSetName, Set<? extends BSFPermission> permissions)
      throws BSFNotFoundException;

}
