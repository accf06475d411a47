/*
 * Runs the example end to end over HTTP. One Jetty server holding the example data is started
 * before all tests and stopped after them, and a single Wink client is shared by every test. The
 * round-trip test sends one query, reads it as JSON into AuthzPermission objects and as XML into
 * PermissionsSearchResults, and checks both against what populate granted. The other test checks
 * that an identifier with no grants gets an empty JSON array.
 */
package com.hp.sw.bto.security.authz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.hp.sw.bto.security.authz.domain.AuthzIdentifierAppPermissionsWithSegmentValues;
import com.hp.sw.bto.security.authz.domain.AuthzPermission;
import com.hp.sw.bto.security.authz.domain.AuthzSegValueAll;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;
import com.hp.sw.bto.security.authz.internal.PermissionsSearchResults;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.MediaType;

import org.apache.wink.client.RestClient;
import org.eclipse.jetty.server.Server;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuthzExampleTest {

  /**
   * Static because the BeforeClass and AfterClass methods must be static; every test talks to this
   * one server.
   */
  private static Server server;
  private static final RestClient client = AuthzExample.client();

  @BeforeClass
  public static void start() throws Exception {
    server = AuthzExample.start(AuthzExample.populate());
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  /**
   * The query string is appended as given, so callers pass parameters that are already encoded.
   */
  private static String url(String query) {
    return server.getURI() + "authz/monitoring/permissions?" + query;
  }

  /**
   * Collects the raw value of each segment as a set of sets, so order does not matter; for edit
   * that is {{acme}, {globex, initech}}. The cast holds because customers was declared with
   * java.util.Set of String.
   */
  private static Set<Set<String>> values(Set<AuthzSegmentValue> segments) {
    Set<Set<String>> values = new HashSet<Set<String>>();
    for (AuthzSegmentValue segment : segments) {
      values.add((Set<String>) segment.getValue());
    }
    return values;
  }

  @Test
  public void permissionsRoundTripAsJsonAndXml() {
    // The permission parameters limit the answer to edit and view, so the delete permission that
    // admin holds through operators is left out.
    String query = "identifier=admin&identifier=guest&permission=edit&permission=view";
    Map<String, AuthzPermission> permissions = new HashMap<String, AuthzPermission>();
    for (AuthzPermission permission : client.resource(url(query)).accept(MediaType.APPLICATION_JSON)
        .get(AuthzExample.PERMISSIONS)) {
      // Entries are keyed by unique name; a later entry with the same name would replace an
      // earlier one.
      permissions.put(permission.getUniqueName(), permission);
    }
    assertEquals(new HashSet<String>(Arrays.asList("edit", "view")), permissions.keySet());
    AuthzPermission edit = permissions.get("edit");
    assertEquals("EDIT", edit.getDisplayName());
    assertEquals("monitoring", edit.getApplicationId());
    Set<Set<String>> editValues = new HashSet<Set<String>>(Arrays.asList(
        new HashSet<String>(Arrays.asList("acme")), new HashSet<String>(Arrays.asList("globex", "initech"))));
    assertEquals(editValues, values(edit.getSegments()));
    AuthzSegmentValue<?> segment = edit.getSegments().iterator().next();
    assertEquals("customers", segment.getSegmentType().getUniqueName());
    assertEquals("Customers", segment.getSegmentType().getDisplayName());
    // The segment type's value type arrives as Set.class, so the class survives the JSON trip.
    assertEquals(Set.class, segment.getSegmentType().getValueType());
    // assertSame requires the reader to map the all-segments marker back to the shared
    // AuthzSegValueAll.instance, not to a copy; admin's grant on all segments covers guest's
    // Acme-only view.
    assertSame(AuthzSegValueAll.instance, permissions.get("view").getSegments());

    PermissionsSearchResults<?> results = client.resource(url(query)).accept(MediaType.APPLICATION_XML)
        .get(PermissionsSearchResults.class);
    assertEquals(0, results.getFirstPosition());
    Map<String, AuthzIdentifierAppPermissionsWithSegmentValues> identifiers =
        new HashMap<String, AuthzIdentifierAppPermissionsWithSegmentValues>();
    for (Object identifier : results.getList()) {
      identifiers.put(((AuthzIdentifierAppPermissionsWithSegmentValues) identifier).getIdentifier(),
          (AuthzIdentifierAppPermissionsWithSegmentValues) identifier);
    }
    // Admin has two permissions, edit and view, after filtering; guest has only view.
    assertEquals(2, identifiers.get("admin").getPermissions().size());
    assertEquals(editValues, values(identifiers.get("admin").getPermissionSegmentValues("edit", "host")));
    assertSame(AuthzSegValueAll.instance, identifiers.get("admin").getPermissionSegmentValues("view", "host"));
    assertEquals(1, identifiers.get("guest").getPermissions().size());
    assertEquals(new HashSet<Set<String>>(Arrays.asList(new HashSet<String>(Arrays.asList("acme")))),
        values(identifiers.get("guest").getPermissionSegmentValues("view", "host")));
  }

  @Test
  public void unknownIdentifierAnswersAnEmptyJsonArray() {
    // The raw body is parsed with org.json; an unknown identifier must still yield a JSON array,
    // not an error or an empty body.
    String json = client.resource(url("identifier=nobody")).accept(MediaType.APPLICATION_JSON).get(String.class);
    assertEquals(0, new JSONArray(json).length());
  }
}
