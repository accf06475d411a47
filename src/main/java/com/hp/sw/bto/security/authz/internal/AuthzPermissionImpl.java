package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.domain.AuthzAppPermissionWithSegmentValues;
import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.authz.domain.AuthzSegValueAll;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;
import com.hp.sw.bto.security.domain.NamedEntity;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An application permission, linked to its resource types; as a lookup answer it carries the
 * segment values held on it.
 */
@XmlRootElement(name = "permission")
public class AuthzPermissionImpl extends AuthzNamedEntity implements
    AuthzAppPermissionWithSegmentValues {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -4126432883591062214L;

  /** The application id. */
  private String applicationId;

  /** The resource types, not written to XML. */
  private Set<AuthzResourceType> resourceTypes;

  /** The segment values, or AuthzSegValueAll for all segments. */
  private Set<AuthzSegmentValue> segments;

  /**
   * Instantiates a new permission impl.
   */
  public AuthzPermissionImpl() {
  }

  /**
   * Instantiates a new permission impl of an application with the names of the given permission,
   * linked to the resource types.
   */
  public AuthzPermissionImpl(String applicationId, NamedEntity permission,
      Set<AuthzResourceType> resourceTypes) {
    super(permission);
    this.applicationId = applicationId;
    this.resourceTypes = resourceTypes;
  }

  @Override
  public String getApplicationId() {
    return applicationId;
  }

  public void setApplicationId(String applicationId) {
    this.applicationId = applicationId;
  }

  @Override
  public Set<AuthzResourceType> getResourceTypes() {
    return resourceTypes;
  }

  /**
   * The segment types linked to this permission's resource types.
   */
  @Override
  public Set<AuthzSegmentType<?>> getSegmentTypes() {
    Set<AuthzSegmentType<?>> segmentTypes = new HashSet<AuthzSegmentType<?>>();
    for (AuthzResourceType resourceType : resourceTypes) {
      segmentTypes.addAll(resourceType.getSegmentTypes());
    }
    return segmentTypes;
  }

  @Override
  @XmlElement(name = "segment", type = SegmentValueImpl.class)
  @XmlElementWrapper
  public Set<AuthzSegmentValue> getSegments() {
    return segments;
  }

  public void setSegments(Set<AuthzSegmentValue> segments) {
    this.segments = segments;
  }

  /**
   * True for the all-segments marker, which would otherwise be written as no segments; left out
   * otherwise.
   */
  @XmlAttribute
  public Boolean getAllSegments() {
    return segments instanceof AuthzSegValueAll ? Boolean.TRUE : null;
  }

  public void setAllSegments(Boolean allSegments) {
    if (Boolean.TRUE.equals(allSegments)) {
      segments = AuthzSegValueAll.getInstance();
    }
  }

}
