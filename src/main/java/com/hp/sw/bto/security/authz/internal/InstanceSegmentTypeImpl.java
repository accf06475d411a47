package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.domain.AuthzInstanceSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzResourceType;

import java.util.Set;

/**
 * A segment type of an application whose values are sets of strings.
 */
public class InstanceSegmentTypeImpl extends SegmentTypeImpl<Set<String>> implements
    AuthzInstanceSegmentType {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -3304787411580307263L;

  /** The application id. */
  private final String applicationId;

  /**
   * Instantiates a new instance segment type impl linked to the resource types.
   * 
   * @param applicationId
   *          the application id
   * @param segmentValueType
   *          the segment value type
   * @param genericType
   *          the generic type
   * @param resourceTypes
   *          the resource types
   */
  public InstanceSegmentTypeImpl(String applicationId, Class<Set<String>> segmentValueType,
      Class<String> genericType, Set<AuthzResourceType> resourceTypes) {
    super(segmentValueType, genericType, resourceTypes);
    this.applicationId = applicationId;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Class<String> getGenericType() {
    return (Class<String>) super.getGenericType();
  }

  @Override
  public String getApplicationId() {
    return applicationId;
  }

  /**
   * No resource provider is set for the segment types created here.
   */
  @Override
  public String getResourceProviderSuffixUrl() {
    return null;
  }

}
