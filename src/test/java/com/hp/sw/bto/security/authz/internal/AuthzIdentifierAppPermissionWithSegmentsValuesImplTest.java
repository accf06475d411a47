/*
 * Tests AuthzIdentifierAppPermissionWithSegmentsValuesImpl on hand-built objects, with no manager
 * involved. One test marshals a PermissionsSearchResults holding a single identifier to XML
 * through the JAXB context from AuthzJaxbContextResolver, unmarshals it and checks names,
 * application, value and value type. The other checks how getPermissionSegmentValues filters an
 * identifier's permissions by permission name and by resource type.
 */
package com.hp.sw.bto.security.authz.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.sw.bto.security.authz.domain.AuthzPermission;
import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.authz.domain.AuthzSegValueAll;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class AuthzIdentifierAppPermissionWithSegmentsValuesImplTest {

  /**
   * Every permission belongs to application "app", and the given segments are attached to it as
   * they are.
   */
  private static AuthzPermissionImpl permission(String name, Set<AuthzSegmentValue> segments) {
    AuthzPermissionImpl permission = new AuthzPermissionImpl();
    permission.setApplicationId("app");
    permission.setUniqueName(name);
    permission.setSegments(segments);
    return permission;
  }

  /**
   * Each call builds its own resource type and its own segment type named customers, tied to that
   * one resource type, so two segments can differ only in the resource type they apply to. The raw
   * cast is needed because Set.class is a Class<Set>, not a Class<Set<String>>.
   */
  private static SegmentValueImpl segment(String resourceTypeName, String value) {
    ResourceTypeImpl resourceType = new ResourceTypeImpl("app");
    resourceType.setUniqueName(resourceTypeName);
    SegmentTypeImpl<Set<String>> segmentType = new SegmentTypeImpl<Set<String>>((Class) Set.class, String.class,
        Collections.<AuthzResourceType>singleton(resourceType));
    segmentType.setUniqueName("customers");
    return new SegmentValueImpl(segmentType, Collections.singleton(value));
  }

  @Test
  public void searchResultsRoundTripThroughXml() throws Exception {
    SegmentValueImpl segment = segment("host", "acme");
    Set<AuthzPermission> permissions = Collections.<AuthzPermission>singleton(
        permission("view", Collections.<AuthzSegmentValue>singleton(segment)));
    PermissionsSearchResults<AuthzIdentifierAppPermissionWithSegmentsValuesImpl> results =
        new PermissionsSearchResults<AuthzIdentifierAppPermissionWithSegmentsValuesImpl>(Collections.singleton(
            new AuthzIdentifierAppPermissionWithSegmentsValuesImpl("admin", permissions)), 0);

    // The test relies on the resolver returning a context for PermissionsSearchResults; the same
    // context both writes and reads.
    JAXBContext context = new AuthzJaxbContextResolver().getContext(PermissionsSearchResults.class);
    StringWriter xml = new StringWriter();
    // Marshals into a string and unmarshals from it, so the round trip stays in memory.
    context.createMarshaller().marshal(results, xml);
    PermissionsSearchResults<?> read = (PermissionsSearchResults<?>) context.createUnmarshaller()
        .unmarshal(new StringReader(xml.toString()));

    AuthzIdentifierAppPermissionWithSegmentsValuesImpl identifier =
        (AuthzIdentifierAppPermissionWithSegmentsValuesImpl) read.getList().get(0);
    assertEquals("admin", identifier.getIdentifier());
    AuthzPermission permission = identifier.getPermissions().iterator().next();
    assertEquals("view", permission.getUniqueName());
    assertEquals("app", permission.getApplicationId());
    // Looking the segment up by "host" checks that the link from segment type to resource type
    // survived the XML.
    AuthzSegmentValue<?> readSegment = identifier.getPermissionSegmentValues("view", "host").iterator().next();
    assertEquals(Collections.singleton("acme"), readSegment.getValue());
    assertEquals("customers", readSegment.getSegmentType().getUniqueName());
    // The value type comes back as Set.class, not as a class name string.
    assertEquals(Set.class, readSegment.getSegmentType().getValueType());
  }

  @Test
  public void segmentValuesByPermissionAndResourceType() {
    SegmentValueImpl onHost = segment("host", "acme");
    SegmentValueImpl onService = segment("service", "mail");
    Set<AuthzSegmentValue> segments = new LinkedHashSet<AuthzSegmentValue>();
    segments.add(onHost);
    segments.add(onService);
    Set<AuthzPermission> permissions = new HashSet<AuthzPermission>();
    permissions.add(permission("view", segments));
    permissions.add(permission("edit", AuthzSegValueAll.<AuthzSegmentValue>getInstance()));
    AuthzIdentifierAppPermissionWithSegmentsValuesImpl identifier =
        new AuthzIdentifierAppPermissionWithSegmentsValuesImpl("admin", permissions);

    // With only a permission name, every segment of that permission is returned, in insertion
    // order.
    assertEquals(segments, identifier.getPermissionSegmentValues("view"));
    // Adding "service" keeps only the segment whose segment type applies to the service resource
    // type.
    assertEquals(Collections.singleton(onService), identifier.getPermissionSegmentValues("view", "service"));
    // A resource type that no segment covers yields an empty set, not null.
    assertTrue(identifier.getPermissionSegmentValues("view", "network").isEmpty());
    // The all-segments marker is returned as the same instance whatever resource type is asked
    // for.
    assertSame(AuthzSegValueAll.instance, identifier.getPermissionSegmentValues("edit", "host"));
    // A permission the identifier does not hold also yields an empty set.
    assertTrue(identifier.getPermissionSegmentValues("delete").isEmpty());
  }
}
