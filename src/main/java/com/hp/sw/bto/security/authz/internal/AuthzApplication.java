/*
 * Exposes one AuthzClient over JAX-RS by registering only singleton instances and no per-request
 * classes.
 */
package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.AuthzClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * The JAX-RS application that serves the permission lookup of an AuthzClient.
 */
public class AuthzApplication extends Application {

  private final AuthzClient authzClient;

  public AuthzApplication(AuthzClient authzClient) {
    this.authzClient = authzClient;
  }

  @Override
  public Set<Class<?>> getClasses() {
    return Collections.emptySet();
  }

  @Override
  public Set<Object> getSingletons() {
    // Each call builds fresh instances: the permissions resource is bound to the client given at
    // construction, and the provider and JAXB context resolver sit beside it.
    return new HashSet<Object>(Arrays.asList(new AuthzPermissionsResource(authzClient),
        new AuthzPermissionProvider(), new AuthzJaxbContextResolver()));
  }
}
