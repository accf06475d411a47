/*
 * Holds one page of permission search results for XML: the entries plus the position of the first
 * one, written as "permissions-search-result" with a "results" wrapper and a "first" element.
 */
package com.hp.sw.bto.security.authz.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "permissions-search-result")
public class PermissionsSearchResults<T> {

  private List<T> list;
  private int firstPosition;

  /**
   * JAXB needs this no-argument constructor to unmarshal; the list stays null until setList is
   * called.
   */
  public PermissionsSearchResults() {

  }

  public PermissionsSearchResults(Collection<T> principals, int firstPosition) {
    // Copies into a new ArrayList, so later changes to the caller's collection don't reach it; a
    // null collection throws NullPointerException.
    this.list = new ArrayList<T>(principals);
    this.firstPosition = firstPosition;
  }

  public void setList(List<T> list) {
    this.list = list;
  }

  @XmlElementWrapper(name = "results")
  @XmlElementRefs({@XmlElementRef(
      type = AuthzIdentifierAppPermissionWithSegmentsValuesImpl.class)})
  public List<T> getList() {
    return list;
  }

  public void setFirstPosition(int firstPosition) {
    this.firstPosition = firstPosition;
  }

  @XmlElement(name = "first")
  public int getFirstPosition() {
    return firstPosition;
  }

}
