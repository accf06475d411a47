package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.domain.AuthzSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class SegmentValueImpl.
 */
@XmlRootElement(name = "segment")
@XmlType
public class SegmentValueImpl extends AuthzNamedEntity implements
    AuthzSegmentValue<Set<String>> {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1501014516725993950L;
  
  /** The segment type. */
  @XmlElement
  private SegmentTypeImpl<Set<String>> segmentType = new SegmentTypeImpl<Set<String>>();
  
  /** The value. */
  @XmlElement
  @XmlElementWrapper
  private Set<String> value;

  /**
   * Instantiates a new segment value impl.
   */
  public SegmentValueImpl() {

  }

  /**
   * Instantiates a new segment value impl.
   * 
   * @param authzSegmentValue
   *          the authz segment value
   */
  public SegmentValueImpl(AuthzSegmentValue<Set<String>> authzSegmentValue) {
    // The value set from the source is stored as is, without a copy made here.
    super(authzSegmentValue);
    this.value = (Set<String>) authzSegmentValue.getValue();
    // Wrapped in a SegmentTypeImpl because the field and its XML mapping use that concrete class;
    // a null segment type from the source ends in an exception.
    this.segmentType = new SegmentTypeImpl<Set<String>>(authzSegmentValue
        .getSegmentType());
  }

  /**
   * Instantiates a new segment value impl of the segment type.
   * 
   * @param segmentType
   *          the segment type
   * @param value
   *          the value
   */
  public SegmentValueImpl(SegmentTypeImpl<Set<String>> segmentType, Set<String> value) {
    this.segmentType = segmentType;
    this.value = value;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.hp.sw.bto.security.authz.domain.AuthzSegmentValue#getSegmentType()
   */
  @Override
  public AuthzSegmentType<Set<String>> getSegmentType() {
    // Instances from the no-argument constructor start with an empty SegmentTypeImpl rather than
    // null, so JAXB has an object to fill.
    return segmentType;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.hp.sw.bto.security.authz.domain.AuthzSegmentValue#getValue()
   */
  @Override
  public Set<String> getValue() {
    return value;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.hp.sw.bto.security.authz.internal.AuthzNamedEntity#toString()
   */
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(super.toString());
    result.append(" [type=").append(segmentType);
    result.append(", value=").append(value);
    result.append("]");
    return result.toString();
  }

}
