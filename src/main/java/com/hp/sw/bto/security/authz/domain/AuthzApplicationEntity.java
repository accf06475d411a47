/*
 * A named entity that also reports which application it belongs to.
 */
package com.hp.sw.bto.security.authz.domain;

import com.hp.sw.bto.security.domain.NamedEntity;

public interface AuthzApplicationEntity extends NamedEntity {

    String getApplicationId();
}
