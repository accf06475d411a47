package com.hp.sw.bto.security.authz;

import com.hp.sw.bto.security.BSFAlreadyExistsException;
import com.hp.sw.bto.security.authz.domain.AuthzAppPermissionSet;
import com.hp.sw.bto.security.authz.domain.AuthzInstanceSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;
import com.hp.sw.bto.security.domain.BSFPermission;
import com.hp.sw.bto.security.domain.BSFRole;
import com.hp.sw.bto.security.domain.NamedEntity;

import java.util.Map;
import java.util.Set;

/**
 * Authorization service.
 *
 */
public interface AuthzManager extends AuthzClient {

    /**
     * Returns a map of available permissions per application ID.
     *
     * @param applicationId The application ID.
     * @return A map of allowed permissions for application ID.
     */
    Map<String, Set<? extends NamedEntity>> getPermissions(String applicationId);

    /**
     * Returns a map of available permissions per application ID.
     *
     * @return A map of allowed permissions for application ID.
     */
    Map<String, Set<? extends NamedEntity>> getPermissions();

    /**
     * Returns specific permission set object.
     *  
     * @param applicationId The application ID.
     * @param permissionSetName The permission set name.
     * @return The permission set.
     */
    AuthzAppPermissionSet getPermissionSet(String applicationId, String permissionSetName);

    /**
     * Returns the segment type applicable for the resource type.
     *
     * @param resourceType The resource type.
     * @return The segment type.
     */
    Set<AuthzSegmentType<?>> getSegmentType(AuthzResourceType resourceType);

    /**
     * Returns set of segment types applicable for resource type/s.
     * 
     * @param authzResourceTypes Resource type list.
     * @return set of segment type.
     */
    Set<AuthzSegmentType<?>> getSegmentType(Set<? extends AuthzResourceType> authzResourceTypes);
    
    /**
     * Returns the allowed segment types for the permission and application.
     * The method returns a set of segment types that can be used on the permission's resource types.
     *
     * @param applicationId The application ID.
     * @param permission The permission.
     * @return The set of segment types.
     */
    Set<AuthzSegmentType<?>> getAllowedSegmentTypes(String applicationId, BSFPermission permission);

    /**
     * Assigns a given permission of a given application to a role.
     *
     * @param role the role to which the permission will be assigned.
     * @param applicationId the id of the application containing the permission.
     * @param permission the permission.
     */
    void assignPermissionToRole(BSFRole role, String applicationId, BSFPermission permission);

    /**
     * Assigns permissions to roles
     * @param role the role to be assigned the permissions
     * @param permissionsByApplication the map of permissions per application names
     */
    void assignPermissionToRole(BSFRole role, Map<String, Set <? extends BSFPermission>> permissionsByApplication);

    /**
     * Assigns a given permission set of a given application to a role.
     *
     * @param role the role to which the permission set will be assigned.
     * @param applicationId the id of the application containing the permission.
     * @param permissionSet the permission set name.
     */
    void assignPermissionSetToRole(BSFRole role, String applicationId, String permissionSet);
    
    /**
     * Assigns given permission sets of a given application to a role.
     *
     * @param role the role to which the permission set will be assigned.
     * @param applicationId the id of the application containing the permission.
     * @param permissionSet the permission set names.
     */
    void assignPermissionSetToRole(BSFRole role, String applicationId, Set<String> permissionSet);

    /**
     * Assign a permission segmented with segment values to a role.
     * You can assign multiple segments to a single permission.
     *
     * @param roleName Role name.
     * @param permissionId The ID of the permission.
     * @param segmentValIds The IDs of the segment values which represent the segmented permission.
     */
    void assignPermissionToRole(String roleName, Long permissionId, Set<Long> segmentValIds);

    /**
     * Assign permission sets to a role where the permission sets are segmented by segment values.
     * You can assign multiple segments to a single permission.
     * 
     * @param roleName Role name.
     * @param permissionId The ID of the permission.
     * @param segmentValIdsMap map associate permission set id and segment value id.
     */
    void assignPermissionSetToRole(String roleName, Long permissionId, Map<Long,Set<Long>> segmentValIdsMap);

    /**
     * Revoke permission from role. The number of segments revoked is equal to the number of
     * segments applicable for the application and permission.
     *
     * @param roleName Role name.
     * @param permissionId The ID of the permission.
     */
    void revokePermissionFromRole(String roleName, Long permissionId);

    /**
     * Revoke permission from role. The number of segments revoked is equal to the number of
     * segments provided.
     *
     * @param roleName Role name.
     * @param segmentValIds The IDs of the segment values.
     */
    void revokePermissionFromRole(String roleName, Set<Long> segmentValIds);

    /**
     * Revokes from a given role a set of permissions of a given application.
     *
     * @param role the role from which the permissions will be revoked.
     * @param applicationId the id of the application containing the permissions.
     * @param permissionSet the set of permissions.
     */
    void revokePermissionSetFromRole(BSFRole role, String applicationId, Set<String> permissionSet);
    
    /**
     * Revoke permission set from role where the permission set is segmented by segment values.
     * When passing empty segmentValIds list, all segment values of the permission set are revoked.
     * @param roleName Role name.
     * @param segmentValIds The IDs of the segment values.
     */
    void revokePermissionSetFromRole(String roleName, Set<Long> segmentValIds);
    
    /**
     * Revoke all the permissions from a role.
     *
     * @param role The role.
     */
    void revokeAllPermissionsFromRole(BSFRole role);

    /**
     * Revoke all the permissions from a role.
     *
     * @param roleUniqueName The role name.
     */
    void revokeAllPermissionsFromRole(String roleUniqueName);

    /**
     * Creates segment value.
     *
     * @param applicationId The application ID.
     * @param displayName The display name.
     * @param segmentTypeId The ID of the segment type which the segment is based on.
     * @param value The actual value.
     * @return The segment.
     * @throws BSFAlreadyExistsException In case segment with the same application ID and value already exists.
     */
    <T> AuthzSegmentValue<T> createSegmentValue(String applicationId, String displayName, Long segmentTypeId, T value)
            throws BSFAlreadyExistsException;


    /**
     * Returns the available segment values.
     *
     * @return A set of segment values.
     */
    Set<AuthzSegmentValue<?>> getAvailableSegmentValues(String uniqueName, Long id, Long segmentTypeId);


    /**
     * Returns a map of available segment values per segment type. 
     * 
     * @return A map of available segment values per segment type.
     */
    Map<AuthzSegmentType<?>, Set<AuthzSegmentValue<?>>> getSegments();

    /**
     * Returns AuthzSegmentValue by Id.
     * 
     * @param segmentValueId The ID of the segment value.
     * @return The segment value.
     */
    AuthzSegmentValue<?> getSegmentValue(Long segmentValueId);

    /**
     * Updates an existing segment value.
     *
     * @param segmentValueId The ID of the segment value.
     * @param applicationId The application ID.
     * @param displayName The display name.
     * @param value The actual segment value.
     * @throws BSFAlreadyExistsException In case segment with the same
     *      application ID and value already exists.
     */
    public <T> void updateSegmentValue(Long segmentValueId, String applicationId, String displayName, T value) throws BSFAlreadyExistsException;

    /**
     * Removes the segment value.
     *
     * @param segmentValueId The ID of the segment value.
     */
    void removeSegmentValue(Long segmentValueId);
 
    /**
     * Removes all segment values.
     */
    void removeAllSegmentValue();

    /**
     * Returns a set of instance segment types.
     *
     * @return A set of instance segment types.
     */
    Set<AuthzInstanceSegmentType> getAuthzInstanceSegmentTypes();
    
    /**
     * returns a set of role unique names that referenced the input segment. 
     * @param segmentId segment value id,
     * @return A set of role unique names that referenced the input segment.
     */
    Set<String> getRelatedRolesOfSegment(Long segmentId);
}
