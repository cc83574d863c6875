/*
 * An empty Serializable root class, so the entity classes here inherit Serializable from it.
 */
package com.velnovio.data_module.enitiy;

import java.io.Serializable;


public class BaseEntity implements Serializable {
}
