package com.hp.sw.bto.security;

/**
 * Raised when a looked-up entity does not exist.
 */
public class BSFNotFoundException extends Exception {

    private static final long serialVersionUID = -2870946442356437519L;

    public BSFNotFoundException(String message) {
        super(message);
    }
}
