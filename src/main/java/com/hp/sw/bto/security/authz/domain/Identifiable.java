package com.hp.sw.bto.security.authz.domain;

/**
 * Entity with a Long id. The manager methods take these ids to refer to permissions and segment
 * values.
 */
public interface Identifiable {

    /**
     * Returns the id of the entity.
     *
     * @return the id of the entity.
     */
    Long getId();

}
