package com.hp.sw.bto.security;

/**
 * Raised when an entity that must be unique already exists.
 */
public class BSFAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 3458316187393426170L;

    public BSFAlreadyExistsException(String message) {
        super(message);
    }
}
