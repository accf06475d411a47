package com.hp.sw.bto.security.domain;

/**
 * A permission, known by its unique name.
 */
public interface BSFPermission extends NamedEntity {
}
