/*
 * Exercises AuthzManagerImpl in memory, with no server. JUnit creates a fresh manager for each
 * test, and populate fills it with application "app": resource types host and service, segment
 * type customers on host, permissions view and edit on host and delete on service, and the set
 * operators holding view. The tests cover edits to reference data, repeated creation, catalog
 * queries, segment values and their uniqueness within an application, role grants with the lookup
 * that merges them, and revocation. The lookup helper reduces each answer to a map from permission
 * name to segment values or "ALL".
 */
package com.hp.sw.bto.security.authz.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.sw.bto.security.BSFAlreadyExistsException;
import com.hp.sw.bto.security.BSFNotFoundException;
import com.hp.sw.bto.security.authz.AuthzPermissionNotFoundException;
import com.hp.sw.bto.security.authz.AuthzPermissionSetNotFoundException;
import com.hp.sw.bto.security.authz.domain.AuthzAppPermission;
import com.hp.sw.bto.security.authz.domain.AuthzAppPermissionSet;
import com.hp.sw.bto.security.authz.domain.AuthzInstanceSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzPermission;
import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.authz.domain.AuthzSegValueAll;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;
import com.hp.sw.bto.security.domain.BSFPermission;
import com.hp.sw.bto.security.domain.BSFRole;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class AuthzManagerImplTest {

  private final AuthzManagerImpl manager = new AuthzManagerImpl();
  private AuthzResourceType host;
  private AuthzResourceType service;
  private AuthzInstanceSegmentType customers;
  private AuthzAppPermissionSet operators;

  /**
   * Builds a permission description whose display name and description come from its name, so
   * "view" gets "view display"; it is used both to create permissions and to refer to existing
   * ones by name.
   */
  static BSFPermission permission(String name) {
    AuthzPermissionImpl permission = new AuthzPermissionImpl();
    permission.setUniqueName(name);
    permission.setDisplayName(name + " display");
    permission.setDescription(name + " description");
    return permission;
  }

  /**
   * Collects the varargs into a HashSet, so the assertions compare contents and ignore order.
   */
  static <T> Set<T> set(T... elements) {
    return new HashSet<T>(Arrays.asList(elements));
  }

  /** One application: two resource types, a segment type on host, three permissions, a set. */
  @Before
  public void populate() {
    host = manager.createResourceType("app", "host", "Host", "Hosts");
    // The two-argument overload creates a resource type with only an application and a unique
    // name.
    service = manager.createResourceType("app", "service");
    customers = manager.createInstanceSegmentType("app", "customers", "Customers",
        Collections.singleton(host), "java.util.Set", "java.lang.String");
    manager.createPermissions("app", set(permission("view"), permission("edit")), Collections.singleton(host));
    manager.createPermissions("app", set(permission("delete")), Collections.singleton(service));
    // The set refers to view by name; referenceData later checks that the set holds the stored
    // permission objects.
    operators = manager.createPermissionSet("app", "operators", "Operators", "Ops", set(permission("view")));
  }

  /**
   * Scans the permissions the manager stores under key "app" for a unique name. If none matches,
   * it throws an AssertionError carrying the name, so a failing test names the missing permission.
   */
  private AuthzAppPermission appPermission(String name) {
    for (Object permission : manager.getPermissions("app").get("app")) {
      if (((AuthzAppPermission) permission).getUniqueName().equals(name)) {
        return (AuthzAppPermission) permission;
      }
    }
    throw new AssertionError(name);
  }

  @Test
  public void referenceData() throws Exception {
    assertEquals("Host", host.getDisplayName());
    assertEquals(set(host), customers.getResourceTypes());
    assertEquals(Set.class, customers.getValueType());
    assertEquals(String.class, customers.getGenericType());
    assertEquals("Customers", customers.getDisplayName());
    AuthzAppPermission view = appPermission("view");
    assertEquals("view display", view.getDisplayName());
    assertEquals("view description", view.getDescription());
    assertEquals(set(host), view.getResourceTypes());

    // After the addition the operators object returned at creation holds both stored permissions,
    // so the manager changes that same object.
    manager.addPermissionsToPermissionSet("app", "operators", set(permission("delete")));
    assertEquals(set(view, appPermission("delete")), operators.getPermissions());
    // The rename takes effect at once, since the update finds the permission by its new name;
    // updatePermission takes the description before the display name.
    manager.renamePermission("app", "edit", "modify");
    manager.updatePermission("app", "modify", "Changes", "Modify");
    assertEquals("Modify", appPermission("modify").getDisplayName());
    assertEquals("Changes", appPermission("modify").getDescription());
    manager.renamePermissionSet("app", "operators", "ops");
    manager.updatePermissionSet("app", "ops", "All ops", "Ops");
    // Renaming the set keeps the same object, now found under "ops".
    assertSame(operators, manager.getPermissionSet("app", "ops"));
    assertEquals("Ops", operators.getDisplayName());
    assertEquals("All ops", operators.getDescription());
    try {
      // The old name no longer resolves, so adding by that name throws BSFNotFoundException.
      manager.addPermissionsToPermissionSet("app", "operators", set(permission("view")));
      fail();
    } catch (BSFNotFoundException expected) {
    }
  }

  @Test
  public void populatingTwiceReturnsWhatExists() {
    // Creating an existing resource type again returns the stored object.
    assertSame(host, manager.createResourceType("app", "host"));
    // A request made for application "other", with a different display name and no resource types,
    // still returns the stored customers. The test thus expects segment types to be matched by
    // unique name alone.
    assertSame(customers, manager.createInstanceSegmentType("other", "customers", "Other",
        Collections.<AuthzResourceType>emptySet(), "java.util.Set", "java.lang.String"));
    AuthzAppPermission view = appPermission("view");
    // Creating view again under service returns the stored view, whose resource types stay {host}.
    assertEquals(set(view), manager.createPermissions("app", set(permission("view")), Collections.singleton(service)));
    assertEquals(set(host), view.getResourceTypes());
    // Creating operators again with edit returns the existing set and leaves its contents
    // unchanged.
    assertSame(operators, manager.createPermissionSet("app", "operators", set(permission("edit"))));
    assertEquals(set(view), operators.getPermissions());
    // No duplicate permissions were added: "app" still holds three.
    assertEquals(3, manager.getPermissions("app").get("app").size());
    assertEquals(set(customers), manager.getAuthzInstanceSegmentTypes());
  }

  @Test
  public void catalog() {
    Set<AuthzAppPermission> all = set(appPermission("view"), appPermission("edit"), appPermission("delete"));
    assertEquals(Collections.singletonMap("app", all), manager.getPermissions("app"));
    // Creating permissions without resource types adds a second application key to the full
    // catalog.
    manager.createPermissions("other", set(permission("view")));
    // The raw cast lets the map's values be read as plain sets.
    Map<String, Set<?>> permissions = (Map) manager.getPermissions();
    assertEquals(all, permissions.get("app"));
    assertEquals(1, permissions.get("other").size());
    assertSame(operators, manager.getPermissionSet("app", "operators"));

    Set<AuthzSegmentType<?>> customersOnly = Collections.<AuthzSegmentType<?>>singleton(customers);
    assertEquals(customersOnly, manager.getSegmentType(host));
    assertTrue(manager.getSegmentType(service).isEmpty());
    // For several resource types, the result is the union of their segment types, which here is
    // only customers.
    assertEquals(customersOnly, manager.getSegmentType(set(host, service)));
    // The allowed segment types of a permission follow its resource types: edit is on host, so
    // customers; delete is on service, so none.
    assertEquals(customersOnly, manager.getAllowedSegmentTypes("app", permission("edit")));
    assertEquals(appPermission("edit").getSegmentTypes(), manager.getAllowedSegmentTypes("app", permission("edit")));
    assertTrue(manager.getAllowedSegmentTypes("app", permission("delete")).isEmpty());
    assertEquals(set(customers), manager.getAuthzInstanceSegmentTypes());
    try {
      // Set names are case-sensitive, so "Operators" is not found.
      manager.getPermissionSet("app", "Operators");
      fail();
    } catch (AuthzPermissionSetNotFoundException expected) {
    }
  }

  /**
   * Creates a customers value for the given application from raw strings; it throws
   * BSFAlreadyExistsException when the same application already holds the value.
   */
  private AuthzSegmentValue<Set<String>> segmentValue(String applicationId, String name, String... values)
      throws BSFAlreadyExistsException {
    return manager.createSegmentValue(applicationId, name, customers.getId(), set(values));
  }

  @Test
  public void segmentValues() throws Exception {
    AuthzSegmentValue<Set<String>> acme = segmentValue("app", "Acme", "acme");
    AuthzSegmentValue<Set<String>> globex = segmentValue("app", "Globex", "globex", "initech");
    AuthzSegmentValue<Set<String>> otherAcme = segmentValue("other", "Acme", "acme");
    assertEquals("Acme", acme.getUniqueName());
    assertSame(customers, acme.getSegmentType());
    assertSame(globex, manager.getSegmentValue(globex.getId()));
    // A name filter alone matches across applications, so both Acme values are returned.
    assertEquals(set(acme, otherAcme), manager.getAvailableSegmentValues("Acme", null, null));
    // Adding the value id narrows the result to that single value.
    assertEquals(set(otherAcme), manager.getAvailableSegmentValues("Acme", otherAcme.getId(), customers.getId()));
    assertEquals(set(acme, globex, otherAcme), manager.getAvailableSegmentValues(null, null, customers.getId()));
    // Host's id used as a segment type id matches nothing, and the test expects an empty set.
    assertTrue(manager.getAvailableSegmentValues(null, null, host.getId()).isEmpty());
    assertEquals(Collections.singletonMap(customers, set(acme, globex, otherAcme)), manager.getSegments());

    // The arguments are id, application, new display name and new raw values; the stored object
    // reflects all of them.
    manager.updateSegmentValue(globex.getId(), "app", "Globex Corp", set("globex"));
    AuthzSegmentValue<?> updated = manager.getSegmentValue(globex.getId());
    assertEquals("Globex Corp", updated.getDisplayName());
    assertEquals(set("globex"), updated.getValue());

    manager.removeSegmentValue(acme.getId());
    assertEquals(set(updated, otherAcme), manager.getAvailableSegmentValues(null, null, null));
    manager.removeAllSegmentValue();
    // Removing every value keeps customers as a key in getSegments, now mapped to an empty set.
    assertEquals(Collections.singletonMap(customers, Collections.emptySet()), manager.getSegments());
  }

  @Test
  public void sameValueOfTheSameApplicationIsRefused() throws Exception {
    AuthzSegmentValue<Set<String>> acme = segmentValue("app", "Acme", "acme");
    AuthzSegmentValue<Set<String>> globex = segmentValue("app", "Globex", "globex");
    segmentValue("other", "Acme", "acme");
    try {
      segmentValue("app", "Acme again", "acme");
      fail();
    } catch (BSFAlreadyExistsException expected) {
    }
    try {
      manager.updateSegmentValue(globex.getId(), "app", "Globex", set("acme"));
      fail();
    } catch (BSFAlreadyExistsException expected) {
    }
    manager.updateSegmentValue(acme.getId(), "app", "Acme Inc", set("acme"));
    // The refused update left Globex's value unchanged.
    assertEquals(set("globex"), manager.getSegmentValue(globex.getId()).getValue());
    // Three values remain: Acme and Globex in "app", and Acme in "other".
    assertEquals(3, manager.getAvailableSegmentValues(null, null, null).size());
  }

  /**
   * Minimal role for the overloads that take BSFRole: the name is both unique and display name,
   * and the description is null.
   */
  private static BSFRole role(final String name) {
    return new BSFRole() {
      public String getUniqueName() {
        return name;
      }

      public String getDisplayName() {
        return name;
      }

      public String getDescription() {
        return null;
      }
    };
  }

  /** Permission unique name -> its segment values, or "ALL" for all segments. */
  private Map<String, Object> lookup(String... roles) {
    Map<String, Object> result = new HashMap<String, Object>();
    for (AuthzPermission permission : manager.getAuthzPermissions("app", set(roles))) {
      assertEquals("app", permission.getApplicationId());
      Set<AuthzSegmentValue> segments = permission.getSegments();
      result.put(permission.getUniqueName(), segments instanceof AuthzSegValueAll ? "ALL" : segments);
    }
    return result;
  }

  /**
   * Reads alternating keys and values, so map("view", "ALL") gives {view=ALL}; an odd count runs
   * past the end of the array.
   */
  private static Map<String, Object> map(Object... entries) {
    Map<String, Object> result = new HashMap<String, Object>();
    for (int i = 0; i < entries.length; i += 2) {
      result.put((String) entries[i], entries[i + 1]);
    }
    return result;
  }

  @Test
  public void rolesAndClientLookup() throws Exception {
    AuthzSegmentValue<Set<String>> acme = segmentValue("app", "Acme", "acme");
    AuthzSegmentValue<Set<String>> globex = segmentValue("app", "Globex", "globex");
    manager.assignPermissionToRole("admin", appPermission("edit").getId(), set(acme.getId(), globex.getId()));
    // Assigning operators by role object, application and set name grants view on all segments,
    // which the next assertion reads as "ALL".
    manager.assignPermissionSetToRole(role("admin"), "app", "operators");
    manager.assignPermissionToRole("guest", appPermission("delete").getId(), set(acme.getId()));

    assertEquals(map("edit", set(acme, globex), "view", "ALL"), lookup("admin"));
    assertEquals(map("delete", set(acme)), lookup("guest"));
    // Looking up several roles at once gives the union of their permissions.
    assertEquals(map("edit", set(acme, globex), "view", "ALL", "delete", set(acme)), lookup("admin", "guest"));
    // The third argument restricts the answer to the named permissions.
    Set<AuthzPermission> filtered = manager.getAuthzPermissions("app", set("admin", "guest"), set("delete"));
    assertEquals("delete", filtered.iterator().next().getUniqueName());
    assertEquals(1, filtered.size());
    assertTrue(manager.getAuthzPermissions("other", set("admin")).isEmpty());
    // A null role set gives an empty answer.
    assertTrue(manager.getAuthzPermissions("app", null).isEmpty());
    // A null permission filter also gives an empty answer, not an unfiltered one.
    assertTrue(manager.getAuthzPermissions("app", set("admin"), null).isEmpty());
    // Reports every role with a grant that references the segment value: admin and guest use Acme,
    // only admin uses Globex.
    assertEquals(set("admin", "guest"), manager.getRelatedRolesOfSegment(acme.getId()));
    assertEquals(set("admin"), manager.getRelatedRolesOfSegment(globex.getId()));
    try {
      // The id of a permission set is refused where a permission id is expected.
      manager.assignPermissionToRole("admin", operators.getId(), set(acme.getId()));
      fail();
    } catch (AuthzPermissionNotFoundException expected) {
    }
    try {
      // An unknown permission name is refused with the same exception.
      manager.assignPermissionToRole(role("admin"), "app", permission("print"));
      fail();
    } catch (AuthzPermissionNotFoundException expected) {
    }
  }

  @Test
  public void holdingsMergeAndAllSegmentsWin() throws Exception {
    AuthzSegmentValue<Set<String>> acme = segmentValue("app", "Acme", "acme");
    AuthzSegmentValue<Set<String>> globex = segmentValue("app", "Globex", "globex");
    // Two grants of edit to the same role add up, so edit covers both Acme and Globex.
    manager.assignPermissionToRole("admin", appPermission("edit").getId(), set(acme.getId()));
    manager.assignPermissionToRole("admin", appPermission("edit").getId(), set(globex.getId()));
    manager.assignPermissionToRole("guest", appPermission("view").getId(), set(acme.getId()));
    // Guest's direct view on Acme and the operators set on Globex merge into view on both.
    manager.assignPermissionSetToRole("guest", null,
        Collections.singletonMap(operators.getId(), set(globex.getId())));
    // A null set of segment ids grants view on all segments.
    manager.assignPermissionToRole("admin", appPermission("view").getId(), null);
    assertEquals(map("edit", set(acme, globex), "view", "ALL"), lookup("admin"));
    assertEquals(map("view", set(acme, globex)), lookup("guest"));
    // Across roles, the all-segments grant overrides guest's narrower view on Acme and Globex.
    assertEquals(map("edit", set(acme, globex), "view", "ALL"), lookup("admin", "guest"));
  }

  @Test
  public void revoking() throws Exception {
    AuthzSegmentValue<Set<String>> acme = segmentValue("app", "Acme", "acme");
    AuthzSegmentValue<Set<String>> globex = segmentValue("app", "Globex", "globex");
    manager.assignPermissionToRole("admin", appPermission("edit").getId(), set(acme.getId(), globex.getId()));
    manager.assignPermissionToRole("admin", appPermission("delete").getId(), set(globex.getId()));
    manager.assignPermissionToRole("admin", appPermission("view").getId(), null);
    manager.assignPermissionSetToRole("guest", null, Collections.singletonMap(operators.getId(), set(acme.getId())));

    // Revoking by segment id removes Globex from every admin grant: edit keeps Acme, delete had
    // only Globex and disappears, and view on all segments is untouched.
    manager.revokePermissionFromRole("admin", set(globex.getId()));
    assertEquals(map("edit", set(acme), "view", "ALL"), lookup("admin"));
    // Removing a segment value also removes the grants that use it, so edit on Acme and guest's
    // operators on Acme are gone.
    manager.removeSegmentValue(acme.getId());
    assertEquals(map("view", "ALL"), lookup("admin"));
    assertTrue(lookup("guest").isEmpty());
    assertTrue(manager.getRelatedRolesOfSegment(acme.getId()).isEmpty());

    manager.assignPermissionSetToRole(role("guest"), "app", set("operators"));
    // The test expects an empty set of ids to leave guest with no permissions.
    manager.revokePermissionSetFromRole("guest", Collections.<Long>emptySet());
    assertTrue(lookup("guest").isEmpty());
    manager.assignPermissionSetToRole(role("admin"), "app", "operators");
    // Revoking the direct view grant still leaves view on all segments, which comes from
    // operators.
    manager.revokePermissionFromRole("admin", appPermission("view").getId());
    assertEquals(map("view", "ALL"), lookup("admin"));
    manager.revokePermissionSetFromRole(role("admin"), "app", set("operators"));
    assertTrue(lookup("admin").isEmpty());
    manager.assignPermissionToRole(role("admin"), "app", permission("edit"));
    // Revoking everything from the role clears its direct grant of edit.
    manager.revokeAllPermissionsFromRole(role("admin"));
    assertTrue(lookup("admin").isEmpty());
  }
}
