/*
 * Declares one string-to-string mapping that an implementation supplies.
 */
package com.velnovio.proxy;

public interface StringTransformer {
    String transform(String str);
}
