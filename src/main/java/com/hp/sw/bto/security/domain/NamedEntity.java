package com.hp.sw.bto.security.domain;

/**
 * Entity known by a unique name, with a display name and a description.
 */
public interface NamedEntity {

    String getUniqueName();

    String getDisplayName();

    String getDescription();
}
