package com.hp.sw.bto.security.audit.spi;

import java.util.SortedMap;

/**
 * An object that audit records describe by category, type, id, name and properties.
 */
public interface AuditedObject {

    String getObjectCategory();

    String getObjectType();

    String getObjectId();

    String getObjectName();

    SortedMap<String, Object> getAuditProperties();
}
