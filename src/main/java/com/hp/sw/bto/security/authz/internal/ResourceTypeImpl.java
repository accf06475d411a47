package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentType;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The Class ResourceTypeImpl.
 */
@XmlRootElement(name = "resource-type")
public class ResourceTypeImpl extends AuthzNamedEntity implements
    AuthzResourceType {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -8623629751363572498L;
  
  /** The application id. */
  @XmlElement
  private String applicationId;
  
  /** The segment types. */
  @XmlTransient
  private Set<AuthzSegmentType<?>> segmentTypes = new HashSet<AuthzSegmentType<?>>();

  /**
   * Instantiates a new resource type impl.
   */
  public ResourceTypeImpl() {
  }

  /**
   * Instantiates a new resource type impl of the application.
   * 
   * @param applicationId
   *          the application id
   */
  public ResourceTypeImpl(String applicationId) {
    this.applicationId = applicationId;
  }

  /**
   * Instantiates a new resource type impl.
   * 
   * @param resourceType
   *          the resource type
   */
  public ResourceTypeImpl(AuthzResourceType resourceType) {
    // Copies the named-entity fields and the application id from any AuthzResourceType; a null
    // argument ends in an exception.
    super(resourceType);
    this.applicationId = resourceType.getApplicationId();
  }

  /**
   * Gets the application id.
   * 
   * @return the application id
   * @see com.hp.sw.bto.security.authz.domain.AuthzResourceType#getApplicationId()
   */
  @Override
  public String getApplicationId() {
    return applicationId;
  }

  /**
   * Gets the segment types.
   * 
   * @return the segment types
   * @see com.hp.sw.bto.security.authz.domain.AuthzResourceType#getSegmentTypes()
   */
  @Override
  public Set<AuthzSegmentType<?>> getSegmentTypes() {
    // The segment types created for this resource type; @XmlTransient keeps them out of XML, so
    // the set is empty after unmarshalling.
    return segmentTypes;
  }

}
