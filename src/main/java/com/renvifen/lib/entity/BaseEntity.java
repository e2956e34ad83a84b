/*
 * Abstract Serializable root that the entity classes extend for serialization.
 */
package com.renvifen.lib.entity;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {
	protected static final long serialVersionUID = 1L;
}
