/*
 * Mutable base that holds an id, a unique name, a display name and a description and reports them
 * to auditing. The unique name serves as the audit id, the display name as the audit name, and the
 * runtime class name as the audit type.
 */
package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.audit.spi.AuditedObject;
import com.hp.sw.bto.security.domain.NamedEntity;

import java.io.Serializable;
import java.util.SortedMap;
import java.util.TreeMap;

public class AuthzNamedEntity implements AuditedObject, Serializable {

    private static final long serialVersionUID = 6994399761194305873L;

    private Long id;
    private String uniqueName;
    private String displayName;
    private String description;

    public AuthzNamedEntity() {
    }

    /**
     * Copies the names and the description only; the id stays null until setId is called.
     */
    public AuthzNamedEntity(NamedEntity namedEntity) {
        uniqueName = namedEntity.getUniqueName();
        displayName = namedEntity.getDisplayName();
        description = namedEntity.getDescription();
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Yields the simple class name, a colon and the unique name, for example Foo:bar, or Foo:null
     * when the unique name is unset.
     */
    public String toString() {
        return getClass().getSimpleName() + ':' + uniqueName;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    public String getObjectCategory() {
        return "ENTITY_MANAGEMENT";
    }

    public String getObjectType() {
        return this.getClass().getName();
    }

    public String getObjectId() {
        return getUniqueName();
    }

    public String getObjectName() {
        return getDisplayName();
    }

    /**
     * The TreeMap orders the keys as description, displayName, uniqueName. The id is not included,
     * and null values are kept under their keys.
     */
    public SortedMap<String, Object> getAuditProperties() {
        SortedMap<String, Object> properties = new TreeMap<String, Object>();
            properties.put("uniqueName", getUniqueName());
            properties.put("displayName", getDisplayName());
            properties.put("description", getDescription());
        return properties;
    }
}
