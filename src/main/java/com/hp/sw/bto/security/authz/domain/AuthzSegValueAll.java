/*
 * Marker set meaning that every segment applies, used in place of a real set of segment values. It
 * behaves as an empty set, so code must test for it with instanceof before iterating over it. Its
 * fixed audit details name it SEGMENTS_ALL.
 */
package com.hp.sw.bto.security.authz.domain;

import com.hp.sw.bto.security.audit.spi.AuditedObject;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/** Indicates that all possible segments belong to the context.
 *  This is immutable singleton with value comparison.
 */
public class AuthzSegValueAll extends AbstractSet implements AuditedObject,Serializable {
    
    private static final long serialVersionUID = -8467597511128216960L;

    public static final AuthzSegValueAll instance = new AuthzSegValueAll();

    private AuthzSegValueAll() {
    }
    
    /**
     * The unchecked cast hands out the static instance typed as whatever Set the caller needs,
     * such as Set<AuthzSegmentValue>.
     */
    @SuppressWarnings("unchecked")
    public static <T> Set<T> getInstance() {
        return instance;
    }


    public Iterator iterator() {
        return Collections.emptySet().iterator();
    }

    /**
     * Having no elements, it is equal to any empty set under the equals inherited from
     * AbstractSet, which is why callers detect it by type.
     */
    public int size() {
        return 0; 
    }

    public String toString() {
        return "SEGMENTS_ALL";
    }

    public String getObjectCategory() {
        return "environment_management";
    }

    public String getObjectType() {
        return "environment";
    }

    public String getObjectId() {
        return toString();
    }

    public String getObjectName() {
        return toString();
    }

    public SortedMap<String, Object> getAuditProperties() {
        SortedMap<String, Object> properties = new TreeMap<String, Object>();
        properties.put("segmentValue", toString());
        return properties;
    }
}
