package com.hp.sw.bto.security.authz;

/**
 * Unchecked failure of an authorization lookup or update.
 */
public class AuthzException extends RuntimeException {

    private static final long serialVersionUID = 5217435734457520317L;

    public AuthzException(String message) {
        super(message);
    }
}
