/*
 * JAXB-mapped holder that pairs an identifier with its permissions and answers which segment
 * values a permission carries. Each lookup scans the permissions for the first one whose unique
 * name matches and reads that permission's segments. The resource-type variant then keeps only the
 * values whose segment type lists the named resource type. The all-segments marker passes through
 * unfiltered, and an unknown permission name yields an immutable empty set.
 */
package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.domain.AuthzIdentifierAppPermissionsWithSegmentValues;
import com.hp.sw.bto.security.authz.domain.AuthzPermission;
import com.hp.sw.bto.security.authz.domain.AuthzResourceType;
import com.hp.sw.bto.security.authz.domain.AuthzSegValueAll;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "app-user-permissions")
@XmlType
public class AuthzIdentifierAppPermissionWithSegmentsValuesImpl
        implements
        AuthzIdentifierAppPermissionsWithSegmentValues {

    /**
     * No-argument constructor for JAXB, which fills the annotated fields directly when
     * unmarshalling.
     */
    public AuthzIdentifierAppPermissionWithSegmentsValuesImpl() {
    }

    /**
     * Keeps a reference to the given set itself, so later changes to that set show through
     * getPermissions.
     */
    public AuthzIdentifierAppPermissionWithSegmentsValuesImpl(String identifier, Set<AuthzPermission> permissions) {
        super();
        this.identifier = identifier;
        this.permissions = permissions;
    }

    private static final long serialVersionUID = 2095148845190315799L;

    /**
     * The concrete type tells JAXB which class to create for each element of this interface-typed
     * set, and the wrapper nests those elements under one parent element.
     */
    @XmlElement(type = AuthzPermissionImpl.class)
    @XmlElementWrapper
    private Set<AuthzPermission> permissions;

    @XmlElement
    private String identifier;

    /* (non-Javadoc)
     * @see com.hp.sw.bto.security.authz.domain.AuthzIdentifierAppPermissionsWithSegmentValues#getIdentifier()
     */
    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    /* (non-Javadoc)
     * @see com.hp.sw.bto.security.authz.domain.AuthzIdentifierAppPermissionsWithSegmentValues#getPermissions()
     */
    @Override
    public Set<AuthzPermission> getPermissions() {
        return permissions;
    }

    /* (non-Javadoc)
     * @see com.hp.sw.bto.security.authz.domain.AuthzIdentifierAppPermissionsWithSegmentValues#getPermissionSegmentValues(java.lang.String)
     */
    @Override
    public Set<AuthzSegmentValue> getPermissionSegmentValues(String permissionUniqueName) {
        for (AuthzPermission authzPermission : permissions) {
            if (authzPermission.getUniqueName().equals(permissionUniqueName)) {
                // Returns the permission's segments unfiltered, so the all-segments marker comes
                // back as it is.
                return authzPermission.getSegments();
            }
        }
        return Collections.emptySet();
    }

    /* (non-Javadoc)
     * @see com.hp.sw.bto.security.authz.domain.AuthzIdentifierAppPermissionsWithSegmentValues#getPermissionSegmentValues(java.lang.String, java.lang.String)
     */
    @Override
    public Set<AuthzSegmentValue> getPermissionSegmentValues(String permissionUniqueName, String resourceTypeName) {
        for (AuthzPermission authzPermission : permissions) {
            if (authzPermission.getUniqueName().equals(permissionUniqueName)) {
                Set<AuthzSegmentValue> permissionSegments = authzPermission.getSegments();
                // The marker iterates as empty, so filtering it would turn all segments into none.
                if (permissionSegments instanceof AuthzSegValueAll) {
                	return permissionSegments;
                }

                // LinkedHashSet keeps the permission's segment order. Example: segment A, whose
                // type is linked to resource types host and app, and segment B, whose type is
                // linked to db, yield just B when resourceTypeName is db.
                Set<AuthzSegmentValue> segmentValues = new LinkedHashSet<AuthzSegmentValue>(permissionSegments.size());
                for (AuthzSegmentValue authzSegmentValue : permissionSegments) {
                    if (this.hasResourceType(authzSegmentValue, resourceTypeName)) {
                        segmentValues.add(authzSegmentValue);
                    }
                }
                return segmentValues;
            }
        }
        return Collections.emptySet();
    }

    /**
     * True when the value's segment type lists a resource type whose unique name equals the given
     * name; the comparison is exact and case-sensitive.
     */
    private boolean hasResourceType(AuthzSegmentValue<Set<String>> segmentValue, String resourceTypeName) {
        AuthzSegmentType<Set<String>> segmentType = segmentValue.getSegmentType();
        for (AuthzResourceType resourceType : segmentType.getResourceTypes()) {
            if (resourceType.getUniqueName().equals(resourceTypeName)) {
                return true;
            }
        }
        return false;
    }
}
