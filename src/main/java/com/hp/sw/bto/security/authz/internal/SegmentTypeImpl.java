package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class SegmentTypeImpl.
 * 
 * @param <T>
 *          the generic type
 */
@XmlRootElement(name = "segment-type")
public class SegmentTypeImpl<T> extends AuthzNamedEntity implements
    AuthzSegmentType<T> {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;
  
  /** The segment value type. */
  @XmlElement
  private Class<T> segmentValueType;
  
  /** The generic type. */
  @XmlElement
  private Class<?> genericType;

  /** The resource types. */
  @XmlElement(type = ResourceTypeImpl.class)
  @XmlElementWrapper
  private Set<AuthzResourceType> resourceTypes;

  /**
   * Instantiates a new segment type impl.
   */
  public SegmentTypeImpl() {

  }

  /**
   * Instantiates a new segment type impl linked to the resource types.
   * 
   * @param segmentValueType
   *          the segment value type
   * @param genericType
   *          the generic type
   * @param resourceTypes
   *          the resource types
   */
  public SegmentTypeImpl(Class<T> segmentValueType, Class<?> genericType,
      Set<AuthzResourceType> resourceTypes) {
    this.segmentValueType = segmentValueType;
    this.genericType = genericType;
    this.resourceTypes = resourceTypes;
  }

  /**
   * Instantiates a new segment type impl.
   * 
   * @param authzSegmentType
   *          the authz segment type
   */
  public SegmentTypeImpl(AuthzSegmentType<T> authzSegmentType) {
    // Resource types are rebuilt as ResourceTypeImpl so every element has the concrete class named
    // in the field's @XmlElement mapping.
    super(authzSegmentType);
    this.segmentValueType = authzSegmentType.getValueType();
    this.genericType = authzSegmentType.getGenericType();
    Set<AuthzResourceType> provided = authzSegmentType.getResourceTypes();
    // Null and empty input both become the immutable empty set, so the field is not null after
    // this constructor, but adding to getResourceTypes() then throws
    // UnsupportedOperationException.
    if (provided == null || provided.isEmpty()) {
      this.resourceTypes = Collections.emptySet();
    } else {
      this.resourceTypes = new HashSet<AuthzResourceType>(provided.size());
      for (AuthzResourceType resType : provided) {
        // The ResourceTypeImpl copy keeps only the named-entity fields and application id; segment
        // types of each resource type are dropped.
        this.resourceTypes.add(new ResourceTypeImpl(resType));
      }
    }
  }

  /**
   * Gets the value type.
   * 
   * @return the value type
   * @see com.hp.sw.bto.security.authz.domain.AuthzSegmentType#getValueType()
   */
  @Override
  public Class<T> getValueType() {
    return segmentValueType;
  }

  /**
   * Gets the generic type.
   * 
   * @return the generic type
   * @see com.hp.sw.bto.security.authz.domain.AuthzSegmentType#getGenericType()
   */
  @Override
  public Class<?> getGenericType() {
    return genericType;
  }

  /**
   * Gets the resource types.
   * 
   * @return the resource types
   * @see com.hp.sw.bto.security.authz.domain.AuthzSegmentType#getResourceTypes()
   */
  @Override
  public Set<AuthzResourceType> getResourceTypes() {
    // Returns the internal set rather than a copy; instances from the no-argument constructor hold
    // null unless unmarshalling sets it.
    return resourceTypes;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.hp.sw.bto.security.authz.internal.AuthzNamedEntity#toString()
   */
  public String toString() {
    // genericType is not included in the output.
    StringBuilder result = new StringBuilder();
    result.append(super.toString());
    result.append(" [type=").append(segmentValueType);
    result.append(", resourceTypes=").append(resourceTypes);
    result.append("]");
    return result.toString();
  }

  /**
   * Sets the segment value type.
   * 
   * @param segmentValueType
   *          the new segment value type
   */
  public void setSegmentValueType(Class<T> segmentValueType) {
    this.segmentValueType = segmentValueType;
  }

}
