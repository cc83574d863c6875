/*
 * An empty interface with no members, adding nothing but a type.
 */
package com.velnovio.proxy;

public interface Tag {
}
