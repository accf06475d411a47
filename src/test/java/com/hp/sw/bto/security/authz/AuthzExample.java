/*
 * Builds a small authorization model in an in-memory AuthzManagerImpl, serves it over HTTP and
 * reads it back. populate creates the reference data and the role grants; start hands the
 * populated manager, as an AuthzClient, to AuthzApplication behind Wink's RestServlet in Jetty;
 * client builds a Wink RestClient that registers the permission provider and the JAXB context
 * resolver so replies can be read as objects. main runs these in that order. It prints one query
 * as raw JSON, as typed permissions, as raw XML and as PermissionsSearchResults, and it stops the
 * server in a finally block.
 */
package com.hp.sw.bto.security.authz;

import com.hp.sw.bto.security.authz.domain.AuthzIdentifierAppPermissionsWithSegmentValues;
import com.hp.sw.bto.security.authz.domain.AuthzInstanceSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzPermission;
import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.authz.domain.AuthzSegValueAll;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;
import com.hp.sw.bto.security.authz.internal.AuthzApplication;
import com.hp.sw.bto.security.authz.internal.AuthzJaxbContextResolver;
import com.hp.sw.bto.security.authz.internal.AuthzManagerImpl;
import com.hp.sw.bto.security.authz.internal.AuthzPermissionImpl;
import com.hp.sw.bto.security.authz.internal.AuthzPermissionProvider;
import com.hp.sw.bto.security.authz.internal.PermissionsSearchResults;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;
import javax.ws.rs.core.MediaType;

import org.apache.wink.client.ClientConfig;
import org.apache.wink.client.EntityType;
import org.apache.wink.client.RestClient;
import org.apache.wink.server.internal.servlet.RestServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The README's example: fills a manager through the API, serves its permission lookup with Apache
 * Wink in Jetty on a free local port, and reads the JSON and XML answers back with Wink's client.
 */
public class AuthzExample {

  /**
   * The empty anonymous subclass keeps the type argument Set<AuthzPermission> at runtime, so Wink
   * can choose a reader that builds a set of permissions rather than handing back untyped content.
   */
  public static final EntityType<Set<AuthzPermission>> PERMISSIONS = new EntityType<Set<AuthzPermission>>() {
  };

  /**
   * Builds unsaved permission descriptions that carry only a unique name and an uppercased display
   * name, so "view" gets the display name "VIEW"; the manager's create methods take these as
   * input.
   */
  private static Set<AuthzPermissionImpl> permissions(String... names) {
    Set<AuthzPermissionImpl> permissions = new HashSet<AuthzPermissionImpl>();
    for (String name : names) {
      AuthzPermissionImpl permission = new AuthzPermissionImpl();
      permission.setUniqueName(name);
      permission.setDisplayName(name.toUpperCase());
      permissions.add(permission);
    }
    return permissions;
  }

  /**
   * Application "monitoring": role "admin" may edit the hosts of Acme and Globex and holds the
   * "operators" set (view, delete) on all segments; role "guest" may view the hosts of Acme.
   */
  public static AuthzManagerImpl populate() throws Exception {
    AuthzManagerImpl manager = new AuthzManagerImpl();
    // The resource type is wrapped in a singleton set because both the segment type and the
    // permissions below take sets of resource types.
    Set<AuthzResourceType> hosts = Collections.singleton(
        manager.createResourceType("monitoring", "host", "Host", "Monitored hosts"));
    // The segment type's value type and generic type are passed as class names, so each customers
    // value is a Set of String.
    AuthzInstanceSegmentType customers = manager.createInstanceSegmentType("monitoring", "customers",
        "Customers", hosts, "java.util.Set", "java.lang.String");
    // Each call creates exactly one permission, so the first element of the returned set is that
    // permission, and its id is kept for the role grants below.
    Long view = manager.createPermissions("monitoring", permissions("view"), hosts).iterator().next().getId();
    Long edit = manager.createPermissions("monitoring", permissions("edit"), hosts).iterator().next().getId();
    manager.createPermissions("monitoring", permissions("delete"), hosts);
    // The set names view and delete only by unique name; both were created just above.
    Long operators = manager.createPermissionSet("monitoring", "operators", permissions("view", "delete")).getId();
    Long acme = manager.createSegmentValue("monitoring", "Acme", customers.getId(),
        Collections.singleton("acme")).getId();
    // One segment value can cover several raw values: Globex stands for both "globex" and
    // "initech".
    Long globex = manager.createSegmentValue("monitoring", "Globex", customers.getId(),
        new HashSet<String>(Arrays.asList("globex", "initech"))).getId();
    // Admin may edit only where the customer is Acme or Globex; the segment values are given by
    // id.
    manager.assignPermissionToRole("admin", edit, new HashSet<Long>(Arrays.asList(acme, globex)));
    // An empty set of segment ids grants the operators set on all segments, and the test expects
    // admin's view to come back as AuthzSegValueAll.
    manager.assignPermissionSetToRole("admin", null,
        Collections.singletonMap(operators, Collections.<Long>emptySet()));
    manager.assignPermissionToRole("guest", view, Collections.singleton(acme));
    return manager;
  }

  /** Starts Jetty on a free local port, with Wink's RestServlet serving the client's lookup. */
  public static Server start(AuthzClient authzClient) throws Exception {
    // Declared final so the anonymous servlet below can return it.
    final Application application = new AuthzApplication(authzClient);
    ServletContextHandler context = new ServletContextHandler();
    // Overriding getApplication makes the servlet serve this prebuilt instance, mapped to every
    // path under the context.
    context.addServlet(new ServletHolder(new RestServlet() {
      @Override
      protected Application getApplication() {
        return application;
      }
    }), "/*");
    // Port 0 lets the operating system choose a free port; main and the test read the real address
    // back with getURI.
    Server server = new Server(new InetSocketAddress("localhost", 0));
    server.setHandler(context);
    server.start();
    return server;
  }

  /** Wink's client, reading the answers with the authz providers. */
  public static RestClient client() {
    // The client's Application has no classes, only the two provider instances, so both are shared
    // by every request made through this client.
    return new RestClient(new ClientConfig().applications(new Application() {
      @Override
      public Set<Class<?>> getClasses() {
        return Collections.emptySet();
      }

      @Override
      public Set<Object> getSingletons() {
        return new HashSet<Object>(Arrays.asList(new AuthzPermissionProvider(), new AuthzJaxbContextResolver()));
      }
    }));
  }

  private static String describe(Set<AuthzSegmentValue> segments) {
    // AuthzSegValueAll is the marker for all segments, so it is checked before iterating; listing
    // its elements would not express that.
    if (segments instanceof AuthzSegValueAll) {
      return "all segments";
    }
    StringBuilder result = new StringBuilder();
    for (AuthzSegmentValue segment : segments) {
      // Each value prints as type name, '=', then the raw value, for example "customers=[acme] ",
      // with a trailing space.
      result.append(segment.getSegmentType().getUniqueName()).append('=').append(segment.getValue()).append(' ');
    }
    return result.toString();
  }

  public static void main(String[] args) throws Exception {
    Server server = start(populate());
    try {
      // The identifier parameter repeats once per role, so a single lookup covers both admin and
      // guest in application monitoring.
      String url = server.getURI() + "authz/monitoring/permissions?identifier=admin&identifier=guest";
      RestClient client = client();
      System.out.println("GET " + url + " as JSON:");
      System.out.println(client.resource(url).accept(MediaType.APPLICATION_JSON).get(String.class));
      System.out.println("Read back as Set<AuthzPermission>:");
      // The same URL is read again, this time through PERMISSIONS, so the JSON is turned into
      // AuthzPermission objects.
      for (AuthzPermission permission : client.resource(url).accept(MediaType.APPLICATION_JSON).get(PERMISSIONS)) {
        System.out.println("  " + permission.getApplicationId() + " " + permission.getUniqueName() + " ("
            + permission.getDisplayName() + "): " + describe(permission.getSegments()));
      }
      System.out.println("As XML:");
      System.out.println(client.resource(url).accept(MediaType.APPLICATION_XML).get(String.class));
      // Read as XML, the reply is a PermissionsSearchResults with one entry per identifier.
      PermissionsSearchResults<?> results = client.resource(url).accept(MediaType.APPLICATION_XML)
          .get(PermissionsSearchResults.class);
      AuthzIdentifierAppPermissionsWithSegmentValues admin =
          (AuthzIdentifierAppPermissionsWithSegmentValues) results.getList().get(0);
      // getPermissionSegmentValues narrows the entry to the edit permission and then to the
      // segment values that apply to resource type host.
      System.out.println("Read back: " + admin.getIdentifier() + " may edit on host: "
          + describe(admin.getPermissionSegmentValues("edit", "host")));
    } finally {
      // Stopping in finally releases the port and the Jetty threads even if a request throws.
      server.stop();
    }
  }
}
