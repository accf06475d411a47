/*
 * Keeps the authorization catalog and role grants in memory: resource types, permissions,
 * permission sets, segment types and segment values, each under an id from one shared counter.
 * Creating reference data first looks for an existing entity and returns it unchanged, so repeated
 * calls are idempotent. Roles are keyed by unique name and map each held permission or
 * permission-set id to the segment value ids granted with it; the AuthzSegValueAll marker stands
 * for all segments and absorbs any specific ids merged into it. Client lookups expand a role's
 * permission sets into their permissions, keep one application and merge the segment grants per
 * permission into fresh answer objects.
 */
package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.BSFAlreadyExistsException;
import com.hp.sw.bto.security.BSFNotFoundException;
import com.hp.sw.bto.security.authz.AuthzException;
import com.hp.sw.bto.security.authz.AuthzManager;
import com.hp.sw.bto.security.authz.AuthzPermissionNotFoundException;
import com.hp.sw.bto.security.authz.AuthzPermissionSetNotFoundException;
import com.hp.sw.bto.security.authz.domain.AuthzAppPermission;
import com.hp.sw.bto.security.authz.domain.AuthzAppPermissionSet;
import com.hp.sw.bto.security.authz.domain.AuthzApplicationEntity;
import com.hp.sw.bto.security.authz.domain.AuthzInstanceSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzPermission;
import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.authz.domain.AuthzSegValueAll;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;
import com.hp.sw.bto.security.domain.BSFPermission;
import com.hp.sw.bto.security.domain.BSFRole;
import com.hp.sw.bto.security.domain.NamedEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The authorization manager, holding all its data in memory. Every entity it creates gets its id
 * from one counter, so an id names one resource type, permission, permission set, segment type or
 * segment value.
 */
public class AuthzManagerImpl implements AuthzManager, AuthzRefDataPopulator {

  /** The last id handed out. */
  private long lastId;

  /**
   * Kept as a list and only scanned by application and unique name, since resource types are never
   * looked up by id here.
   */
  private final List<ResourceTypeImpl> resourceTypes = new ArrayList<ResourceTypeImpl>();
  /**
   * Linked maps keep creation order, which catalog and lookup results follow.
   */
  private final Map<Long, AuthzPermissionImpl> permissions = new LinkedHashMap<Long, AuthzPermissionImpl>();
  private final Map<Long, PermissionSetImpl> permissionSets = new LinkedHashMap<Long, PermissionSetImpl>();
  private final Map<Long, InstanceSegmentTypeImpl> segmentTypes = new LinkedHashMap<Long, InstanceSegmentTypeImpl>();
  private final Map<Long, SegmentValueImpl> segmentValues = new LinkedHashMap<Long, SegmentValueImpl>();
  /**
   * The application each segment value was last stored under, by segment value id; putSegmentValue
   * uses it so equal values may exist in different applications.
   */
  private final Map<Long, String> segmentValueApplicationIds = new HashMap<Long, String>();

  /**
   * Role unique name -> id of a held permission or permission set -> the ids of the segment values
   * it is held with, or AuthzSegValueAll for all segments.
   */
  private final Map<String, Map<Long, Set<Long>>> roles = new HashMap<String, Map<Long, Set<Long>>>();

  // Reference data

  public AuthzResourceType createResourceType(String applicationId, String name,
      String displayName, String description) {
    // An existing type of the application with that name is returned without updating its display
    // name or description.
    ResourceTypeImpl resourceType = find(resourceTypes, applicationId, name);
    if (resourceType == null) {
      resourceType = named(new ResourceTypeImpl(applicationId), name, displayName, description);
      resourceTypes.add(resourceType);
    }
    return resourceType;
  }

  public AuthzResourceType createResourceType(String applicationId, String name) {
    return createResourceType(applicationId, name, name, null);
  }

  public Set<AuthzAppPermission> createPermissions(String applicationId,
      Set<? extends BSFPermission> permissions) {
    return createPermissions(applicationId, permissions, Collections.<AuthzResourceType>emptySet());
  }

  public Set<AuthzAppPermission> createPermissions(String applicationId,
      Set<? extends BSFPermission> permissions, Set<AuthzResourceType> resourceTypes) {
    Set<AuthzAppPermission> created = new LinkedHashSet<AuthzAppPermission>();
    for (BSFPermission permission : permissions) {
      // Reused when the application already has a permission of that unique name; its resource
      // types are then left as they were.
      AuthzPermissionImpl authzPermission = find(this.permissions.values(), applicationId, permission.getUniqueName());
      if (authzPermission == null) {
        // The resource type set is copied, so later changes to the caller's set do not reach the
        // permission.
        authzPermission = new AuthzPermissionImpl(applicationId, permission,
            new HashSet<AuthzResourceType>(resourceTypes));
        // The id is set directly rather than through named, because the names come from the given
        // permission through the constructor.
        authzPermission.setId(++lastId);
        this.permissions.put(authzPermission.getId(), authzPermission);
      }
      // The result keeps the input order and holds existing and new permissions alike.
      created.add(authzPermission);
    }
    return created;
  }

  public void renamePermission(String applicationId, String oldName, String newName) {
    // Throws AuthzException when the application has no permission of the old name.
    permission(applicationId, oldName).setUniqueName(newName);
  }

  public void updatePermission(String applicationId, String name, String newDescription,
      String newDisplayName) {
    AuthzPermissionImpl permission = permission(applicationId, name);
    permission.setDescription(newDescription);
    permission.setDisplayName(newDisplayName);
  }

  @SuppressWarnings("unchecked")
  public AuthzInstanceSegmentType createInstanceSegmentType(String applicationId, String name,
      String label, Set<AuthzResourceType> resourceTypes, String segmentValueType,
      String genericType) {
    // Matched on unique name alone, across every application; the first match is returned
    // unchanged, even when its application, classes or resource types differ.
    for (InstanceSegmentTypeImpl segmentType : segmentTypes.values()) {
      if (segmentType.getUniqueName().equals(name)) {
        return segmentType;
      }
    }
    InstanceSegmentTypeImpl segmentType;
    try {
      // Both class names are loaded through Class.forName; a missing class becomes an unchecked
      // AuthzException before any id is used.
      segmentType = new InstanceSegmentTypeImpl(applicationId, (Class<Set<String>>) Class.forName(segmentValueType),
          (Class<String>) Class.forName(genericType), new HashSet<AuthzResourceType>(resourceTypes));
    } catch (ClassNotFoundException e) {
      throw new AuthzException("Class not found: " + e.getMessage());
    }
    // named must run before the put, because the map is keyed by the id it assigns.
    named(segmentType, name, label, null);
    for (AuthzResourceType resourceType : resourceTypes) {
      // Links the type back from each resource type, which is what getSegmentType and a
      // permission's getSegmentTypes read.
      resourceType.getSegmentTypes().add(segmentType);
    }
    segmentTypes.put(segmentType.getId(), segmentType);
    return segmentType;
  }

  public AuthzAppPermissionSet createPermissionSet(String applicationId, String name,
      Set<? extends BSFPermission> permissions) {
    return createPermissionSet(applicationId, name, name, null, permissions);
  }

  public AuthzAppPermissionSet createPermissionSet(String applicationId, String name,
      String label, String description, Set<? extends BSFPermission> permissions) {
    // Matched by application and name; an existing set keeps its permissions and does not get the
    // given ones added.
    PermissionSetImpl permissionSet = find(permissionSets.values(), applicationId, name);
    if (permissionSet == null) {
      permissionSet = named(new PermissionSetImpl(applicationId), name, label, description);
      // findPermissions throws when any permission is missing; the set has already been given an
      // id at that point but is not stored.
      permissionSet.addPermissions(findPermissions(applicationId, permissions));
      permissionSets.put(permissionSet.getId(), permissionSet);
    }
    return permissionSet;
  }

  public void renamePermissionSet(String applicationId, String oldName, String newName) {
    // findPermissionSets throws when the name is unknown, so get(0) always has an element; the
    // same holds for the update and get below.
    findPermissionSets(applicationId, Collections.singleton(oldName)).get(0).setUniqueName(newName);
  }

  public void updatePermissionSet(String applicationId, String name, String newDescription,
      String newDisplayName) {
    PermissionSetImpl permissionSet = findPermissionSets(applicationId, Collections.singleton(name)).get(0);
    permissionSet.setDescription(newDescription);
    permissionSet.setDisplayName(newDisplayName);
  }

  public void addPermissionsToPermissionSet(String applicationId, String permissionSetName,
      Set<? extends BSFPermission> permissions) throws BSFNotFoundException {
    // A missing set is the checked BSFNotFoundException here; missing permissions still throw from
    // findPermissions before anything is added.
    PermissionSetImpl permissionSet = find(permissionSets.values(), applicationId, permissionSetName);
    if (permissionSet == null) {
      throw new BSFNotFoundException("Permission set: " + permissionSetName + " of application: " + applicationId);
    }
    permissionSet.addPermissions(findPermissions(applicationId, permissions));
  }

  // Catalog

  public Map<String, Set<? extends NamedEntity>> getPermissions(String applicationId) {
    Set<AuthzAppPermission> applicationPermissions = new LinkedHashSet<AuthzAppPermission>();
    for (AuthzPermissionImpl permission : permissions.values()) {
      if (permission.getApplicationId().equals(applicationId)) {
        applicationPermissions.add(permission);
      }
    }
    Map<String, Set<? extends NamedEntity>> result = new HashMap<String, Set<? extends NamedEntity>>();
    // The map always has this one key, with an empty set when the application has no permissions.
    result.put(applicationId, applicationPermissions);
    return result;
  }

  public Map<String, Set<? extends NamedEntity>> getPermissions() {
    Map<String, Set<? extends NamedEntity>> result = new HashMap<String, Set<? extends NamedEntity>>();
    for (AuthzPermissionImpl permission : permissions.values()) {
      // Each application is collected once, on its first permission in creation order.
      if (!result.containsKey(permission.getApplicationId())) {
        result.putAll(getPermissions(permission.getApplicationId()));
      }
    }
    return result;
  }

  public AuthzAppPermissionSet getPermissionSet(String applicationId, String permissionSetName) {
    return findPermissionSets(applicationId, Collections.singleton(permissionSetName)).get(0);
  }

  public Set<AuthzSegmentType<?>> getSegmentType(AuthzResourceType resourceType) {
    return new HashSet<AuthzSegmentType<?>>(resourceType.getSegmentTypes());
  }

  public Set<AuthzSegmentType<?>> getSegmentType(Set<? extends AuthzResourceType> authzResourceTypes) {
    Set<AuthzSegmentType<?>> result = new HashSet<AuthzSegmentType<?>>();
    for (AuthzResourceType resourceType : authzResourceTypes) {
      result.addAll(resourceType.getSegmentTypes());
    }
    return result;
  }

  public Set<AuthzSegmentType<?>> getAllowedSegmentTypes(String applicationId, BSFPermission permission) {
    // Throws when the permission is unknown; otherwise the segment types come from its resource
    // types.
    return findPermissions(applicationId, Collections.singleton(permission)).iterator().next().getSegmentTypes();
  }

  public Set<AuthzInstanceSegmentType> getAuthzInstanceSegmentTypes() {
    // Returns a copy in creation order, so callers cannot change the stored map through it.
    return new LinkedHashSet<AuthzInstanceSegmentType>(segmentTypes.values());
  }

  // Segment values

  @SuppressWarnings("unchecked")
  public <T> AuthzSegmentValue<T> createSegmentValue(String applicationId, String displayName,
      Long segmentTypeId, T value) throws BSFAlreadyExistsException {
    InstanceSegmentTypeImpl segmentType = segmentTypes.get(segmentTypeId);
    if (segmentType == null) {
      throw new AuthzException("Segment type id: " + segmentTypeId);
    }
    // The value is cast to Set, so it must be a set of strings.
    SegmentValueImpl segmentValue = new SegmentValueImpl(segmentType, (Set<String>) value);
    // The display name also serves as the unique name. The id is assigned before the duplicate
    // check, so a rejected value still uses up an id.
    return (AuthzSegmentValue<T>) putSegmentValue(named(segmentValue, displayName, displayName, null), applicationId);
  }

  @SuppressWarnings("unchecked")
  public <T> void updateSegmentValue(Long segmentValueId, String applicationId, String displayName,
      T value) throws BSFAlreadyExistsException {
    // Looking up the current value first throws AuthzException for an unknown id; the segment type
    // is taken from the stored value, so it cannot change.
    SegmentValueImpl segmentValue = new SegmentValueImpl(
        segmentTypes.get(getSegmentValue(segmentValueId).getSegmentType().getId()), (Set<String>) value);
    // Reusing the id, with no call to named, makes putSegmentValue skip this value in its
    // duplicate check and replace the stored entry, and role holdings keep pointing at it.
    segmentValue.setId(segmentValueId);
    segmentValue.setUniqueName(displayName);
    segmentValue.setDisplayName(displayName);
    putSegmentValue(segmentValue, applicationId);
  }

  public AuthzSegmentValue<?> getSegmentValue(Long segmentValueId) {
    SegmentValueImpl segmentValue = segmentValues.get(segmentValueId);
    if (segmentValue == null) {
      throw new AuthzException("Segment value id: " + segmentValueId);
    }
    return segmentValue;
  }

  public Set<AuthzSegmentValue<?>> getAvailableSegmentValues(String uniqueName, Long id, Long segmentTypeId) {
    Set<AuthzSegmentValue<?>> result = new LinkedHashSet<AuthzSegmentValue<?>>();
    for (SegmentValueImpl segmentValue : segmentValues.values()) {
      // Each null filter matches everything, so passing all nulls returns every value in creation
      // order.
      if ((uniqueName == null || uniqueName.equals(segmentValue.getUniqueName()))
          && (id == null || id.equals(segmentValue.getId()))
          && (segmentTypeId == null || segmentTypeId.equals(segmentValue.getSegmentType().getId()))) {
        result.add(segmentValue);
      }
    }
    return result;
  }

  public Map<AuthzSegmentType<?>, Set<AuthzSegmentValue<?>>> getSegments() {
    Map<AuthzSegmentType<?>, Set<AuthzSegmentValue<?>>> result = new LinkedHashMap<AuthzSegmentType<?>, Set<AuthzSegmentValue<?>>>();
    for (InstanceSegmentTypeImpl segmentType : segmentTypes.values()) {
      // Every segment type gets an entry first, so types without values map to an empty set and
      // the get below always finds the value's type.
      result.put(segmentType, new LinkedHashSet<AuthzSegmentValue<?>>());
    }
    for (SegmentValueImpl segmentValue : segmentValues.values()) {
      result.get(segmentValue.getSegmentType()).add(segmentValue);
    }
    return result;
  }

  public void removeSegmentValue(Long segmentValueId) {
    // Removing an unknown id does nothing and does not throw.
    segmentValues.remove(segmentValueId);
    segmentValueApplicationIds.remove(segmentValueId);
    for (Map<Long, Set<Long>> holdings : roles.values()) {
      // The value is taken out of every holding of every role, and a holding left empty is
      // dropped.
      revokeSegmentValues(holdings, holdings.keySet(), Collections.singleton(segmentValueId));
    }
  }

  public void removeAllSegmentValue() {
    // Iterates over a copy of the ids, because removeSegmentValue removes from segmentValues
    // during the loop.
    for (Long segmentValueId : new ArrayList<Long>(segmentValues.keySet())) {
      removeSegmentValue(segmentValueId);
    }
  }

  // Roles

  public void assignPermissionToRole(BSFRole role, String applicationId, BSFPermission permission) {
    assignPermissionToRole(role, Collections.<String, Set<? extends BSFPermission>>singletonMap(
        applicationId, Collections.singleton(permission)));
  }

  public void assignPermissionToRole(BSFRole role,
      Map<String, Set<? extends BSFPermission>> permissionsByApplication) {
    for (Map.Entry<String, Set<? extends BSFPermission>> entry : permissionsByApplication.entrySet()) {
      // findPermissions checks one application's permissions before any of them is merged; grants
      // already made for earlier entries stay if a later one throws.
      for (AuthzAppPermission permission : findPermissions(entry.getKey(), entry.getValue())) {
        // A grant by object carries all segments and widens any specific values the role held, for
        // example {11} becomes all.
        merge(holdings(role.getUniqueName()), permission.getId(), AuthzSegValueAll.<Long>getInstance());
      }
    }
  }

  public void assignPermissionSetToRole(BSFRole role, String applicationId, String permissionSet) {
    assignPermissionSetToRole(role, applicationId, Collections.singleton(permissionSet));
  }

  public void assignPermissionSetToRole(BSFRole role, String applicationId, Set<String> permissionSet) {
    // All named sets are found before any grant, so an unknown name throws and grants nothing.
    for (PermissionSetImpl authzPermissionSet : findPermissionSets(applicationId, permissionSet)) {
      merge(holdings(role.getUniqueName()), authzPermissionSet.getId(), AuthzSegValueAll.<Long>getInstance());
    }
  }

  public void assignPermissionToRole(String roleName, Long permissionId, Set<Long> segmentValIds) {
    // The id must be a permission; a permission-set id here throws
    // AuthzPermissionNotFoundException.
    if (!permissions.containsKey(permissionId)) {
      throw new AuthzPermissionNotFoundException(permissionId);
    }
    // holdings runs before segmentValueIds validates the ids, so an unknown segment value throws
    // after the role entry exists but before any grant. Example: a holding of {11} plus {12} gives
    // {11, 12}, and a null or empty set gives all segments.
    merge(holdings(roleName), permissionId, segmentValueIds(segmentValIds));
  }

  public void assignPermissionSetToRole(String roleName, Long permissionId,
      Map<Long, Set<Long>> segmentValIdsMap) {
    // Keys are permission-set ids, each checked and merged in turn, so grants for entries before
    // an unknown one stay.
    for (Map.Entry<Long, Set<Long>> entry : segmentValIdsMap.entrySet()) {
      if (!permissionSets.containsKey(entry.getKey())) {
        throw new AuthzPermissionSetNotFoundException(entry.getKey());
      }
      merge(holdings(roleName), entry.getKey(), segmentValueIds(entry.getValue()));
    }
  }

  public void revokePermissionFromRole(String roleName, Long permissionId) {
    // Works for a permission or a permission-set id, since both share the key space; an unknown id
    // removes nothing.
    holdings(roleName).remove(permissionId);
  }

  public void revokePermissionFromRole(String roleName, Set<Long> segmentValIds) {
    // Only holdings of permission ids are touched; an empty set removes nothing, because removeAll
    // then reports no change.
    revokeSegmentValues(holdings(roleName), permissions.keySet(), segmentValIds);
  }

  public void revokePermissionSetFromRole(BSFRole role, String applicationId, Set<String> permissionSet) {
    for (PermissionSetImpl authzPermissionSet : findPermissionSets(applicationId, permissionSet)) {
      holdings(role.getUniqueName()).remove(authzPermissionSet.getId());
    }
  }

  public void revokePermissionSetFromRole(String roleName, Set<Long> segmentValIds) {
    // An empty set revokes every permission-set holding of the role outright, including
    // all-segment ones; otherwise only the given values are taken out of permission-set holdings.
    if (segmentValIds.isEmpty()) {
      holdings(roleName).keySet().removeAll(permissionSets.keySet());
    } else {
      revokeSegmentValues(holdings(roleName), permissionSets.keySet(), segmentValIds);
    }
  }

  public void revokeAllPermissionsFromRole(BSFRole role) {
    revokeAllPermissionsFromRole(role.getUniqueName());
  }

  public void revokeAllPermissionsFromRole(String roleUniqueName) {
    // Drops the role entry with all its holdings; an unknown name changes nothing.
    roles.remove(roleUniqueName);
  }

  public Set<String> getRelatedRolesOfSegment(Long segmentId) {
    Set<String> roleNames = new HashSet<String>();
    // A role is listed once, however many of its holdings contain the id.
    for (Map.Entry<String, Map<Long, Set<Long>>> role : roles.entrySet()) {
      for (Set<Long> heldSegmentValueIds : role.getValue().values()) {
        if (heldSegmentValueIds.contains(segmentId)) {
          roleNames.add(role.getKey());
        }
      }
    }
    return roleNames;
  }

  // Client lookup

  public Set<AuthzPermission> getAuthzPermissions(String applicationId, Set<String> resourceIdentifiers) {
    Set<AuthzPermission> result = new HashSet<AuthzPermission>();
    // A null application or null identifiers yields an empty set rather than an error.
    if (applicationId == null || resourceIdentifiers == null) {
      return result;
    }
    Map<AuthzAppPermission, Set<Long>> held = new LinkedHashMap<AuthzAppPermission, Set<Long>>();
    for (String identifier : resourceIdentifiers) {
      // Identifiers are role unique names; an unknown role contributes nothing.
      for (Map.Entry<Long, Set<Long>> holding : roles.getOrDefault(identifier,
          Collections.<Long, Set<Long>>emptyMap()).entrySet()) {
        // A holding key is tried as a permission set first and otherwise taken as a permission id;
        // a set stands for each of its permissions, each with the holding's segment values.
        PermissionSetImpl permissionSet = permissionSets.get(holding.getKey());
        Set<AuthzAppPermission> heldPermissions = permissionSet != null ? permissionSet.getPermissions()
            : Collections.<AuthzAppPermission>singleton(permissions.get(holding.getKey()));
        for (AuthzAppPermission permission : heldPermissions) {
          // A role can hold permissions of several applications; only the requested application's
          // permissions are kept.
          if (permission.getApplicationId().equals(applicationId)) {
            // Merged per permission across roles and sets, and all segments wins if any source
            // grants it. Example: role A holds permission 7 with {11} and role B holds a set
            // containing 7 with {12}, so 7 answers with {11, 12}. merge copies on first insert, so
            // the roles' own sets are not changed.
            merge(held, permission, holding.getValue());
          }
        }
      }
    }
    for (Map.Entry<AuthzAppPermission, Set<Long>> holding : held.entrySet()) {
      AuthzAppPermission permission = holding.getKey();
      // Each answer is a new object carrying the stored permission's names and resource types, so
      // setting segments leaves the catalog entry untouched.
      AuthzPermissionImpl answer = new AuthzPermissionImpl(applicationId, permission, permission.getResourceTypes());
      // The all marker passes through; otherwise the ids become the stored segment value objects.
      answer.setSegments(heldSegmentValues(holding.getValue()));
      result.add(answer);
    }
    return result;
  }

  public Set<AuthzPermission> getAuthzPermissions(String applicationId, Set<String> resourceIdentifiers,
      Set<String> permissionNames) {
    Set<AuthzPermission> result = new HashSet<AuthzPermission>();
    // Null names give an empty set; otherwise the full lookup runs and is filtered by unique name.
    if (permissionNames != null) {
      for (AuthzPermission permission : getAuthzPermissions(applicationId, resourceIdentifiers)) {
        if (permissionNames.contains(permission.getUniqueName())) {
          result.add(permission);
        }
      }
    }
    return result;
  }

  // Helpers

  /** Gives the entity the next id and its names. */
  private <E extends AuthzNamedEntity> E named(E entity, String uniqueName, String displayName,
      String description) {
    // The pre-increment makes the first id 1 and, shared with createPermissions, keeps ids unique
    // across all entity kinds.
    entity.setId(++lastId);
    entity.setUniqueName(uniqueName);
    entity.setDisplayName(displayName);
    entity.setDescription(description);
    return entity;
  }

  /** The entity of the application with the unique name, or null. */
  private static <E extends AuthzApplicationEntity> E find(Collection<E> entities,
      String applicationId, String uniqueName) {
    for (E entity : entities) {
      // A linear scan that returns the first entity matching both application and unique name.
      if (entity.getApplicationId().equals(applicationId) && entity.getUniqueName().equals(uniqueName)) {
        return entity;
      }
    }
    return null;
  }

  private AuthzPermissionImpl permission(String applicationId, String uniqueName) {
    AuthzPermissionImpl permission = find(permissions.values(), applicationId, uniqueName);
    if (permission == null) {
      throw new AuthzException("ApplicationId: " + applicationId + ", Permission: " + uniqueName);
    }
    return permission;
  }

  /** The application's permissions with the unique names of those given, every one of them. */
  private Set<AuthzAppPermission> findPermissions(String applicationId, Set<? extends BSFPermission> expected) {
    Set<AuthzAppPermission> found = new LinkedHashSet<AuthzAppPermission>();
    for (BSFPermission permission : expected) {
      AuthzPermissionImpl authzPermission = find(permissions.values(), applicationId, permission.getUniqueName());
      if (authzPermission != null) {
        found.add(authzPermission);
      }
    }
    // A short count means a missing permission. Two given permissions with the same unique name
    // find one entity, so they also fail the count and throw.
    if (found.size() < expected.size()) {
      throw new AuthzPermissionNotFoundException(expected, found);
    }
    return found;
  }

  /** The application's permission sets with the names given, every one of them. */
  private List<PermissionSetImpl> findPermissionSets(String applicationId, Set<String> names) {
    List<PermissionSetImpl> found = new ArrayList<PermissionSetImpl>();
    for (String name : names) {
      PermissionSetImpl permissionSet = find(permissionSets.values(), applicationId, name);
      if (permissionSet != null) {
        found.add(permissionSet);
      }
    }
    // Names form a set, so the count comparison fails only on an unknown name; the list keeps the
    // input order.
    if (found.size() < names.size()) {
      throw new AuthzPermissionSetNotFoundException(names, new ArrayList<AuthzAppPermissionSet>(found));
    }
    return found;
  }

  /** Stores the value unless another of the same application holds the same value. */
  private SegmentValueImpl putSegmentValue(SegmentValueImpl segmentValue, String applicationId)
      throws BSFAlreadyExistsException {
    for (SegmentValueImpl other : segmentValues.values()) {
      // A clash needs a different id, an equal value and the same application. Example:
      // application a holding {x} rejects another {x} for a but accepts {x} for b.
      if (!other.getId().equals(segmentValue.getId()) && other.getValue().equals(segmentValue.getValue())
          && applicationId.equals(segmentValueApplicationIds.get(other.getId()))) {
        throw new BSFAlreadyExistsException("Segment value " + segmentValue.getValue()
            + " of application " + applicationId + " exists: " + other);
      }
    }
    // Storing by id replaces any existing entry, which is how updateSegmentValue takes effect.
    segmentValues.put(segmentValue.getId(), segmentValue);
    segmentValueApplicationIds.put(segmentValue.getId(), applicationId);
    return segmentValue;
  }

  /** The ids of existing segment values; none given: all segments. */
  private Set<Long> segmentValueIds(Set<Long> segmentValIds) {
    // Null and empty both mean all segments, returned as the shared AuthzSegValueAll instance.
    if (segmentValIds == null || segmentValIds.isEmpty()) {
      return AuthzSegValueAll.getInstance();
    }
    for (Long segmentValueId : segmentValIds) {
      // Called only so that an unknown id throws AuthzException; the caller's set is returned, and
      // merge copies it.
      getSegmentValue(segmentValueId);
    }
    return segmentValIds;
  }

  private Set<AuthzSegmentValue> heldSegmentValues(Set<Long> segmentValueIds) {
    if (segmentValueIds instanceof AuthzSegValueAll) {
      return AuthzSegValueAll.getInstance();
    }
    Set<AuthzSegmentValue> result = new LinkedHashSet<AuthzSegmentValue>();
    for (Long segmentValueId : segmentValueIds) {
      result.add(segmentValues.get(segmentValueId));
    }
    return result;
  }

  private Map<Long, Set<Long>> holdings(String roleName) {
    // Get-or-create, so even revoke calls leave an empty entry behind for an unknown role.
    Map<Long, Set<Long>> holdings = roles.get(roleName);
    if (holdings == null) {
      holdings = new HashMap<Long, Set<Long>>();
      roles.put(roleName, holdings);
    }
    return holdings;
  }

  /** Adds the segment values to those held under the key; all segments absorb the rest. */
  private static <K> void merge(Map<K, Set<Long>> holdings, K key, Set<Long> segmentValueIds) {
    Set<Long> held = holdings.get(key);
    // All on either side wins, and replacing rather than adding keeps the shared marker instance
    // from being modified. Example: {11} plus all gives all, and all plus {12} stays all.
    if (held instanceof AuthzSegValueAll || segmentValueIds instanceof AuthzSegValueAll) {
      holdings.put(key, AuthzSegValueAll.<Long>getInstance());
    } else if (held == null) {
      // Copying on first insert keeps the caller's set out of the holdings.
      holdings.put(key, new HashSet<Long>(segmentValueIds));
    } else {
      held.addAll(segmentValueIds);
    }
  }

  /**
   * Takes the segment values from the holdings of the given ids; a holding left with none is gone.
   * A holding of all segments has no values to take, so it stays.
   */
  private static void revokeSegmentValues(Map<Long, Set<Long>> holdings, Set<Long> heldIds,
      Set<Long> segmentValIds) {
    Iterator<Map.Entry<Long, Set<Long>>> iterator = holdings.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<Long, Set<Long>> holding = iterator.next();
      // Only holdings whose key is in heldIds are touched, and a holding is dropped only when this
      // call removed something and left it empty. Example: 7 -> {11, 12} minus {11} gives {12};
      // removing {12} next drops 7.
      if (heldIds.contains(holding.getKey()) && holding.getValue().removeAll(segmentValIds)
          && holding.getValue().isEmpty()) {
        iterator.remove();
      }
    }
  }
}
