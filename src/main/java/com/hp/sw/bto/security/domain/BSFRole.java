package com.hp.sw.bto.security.domain;

/**
 * A role, known by its unique name.
 */
public interface BSFRole extends NamedEntity {
}
