/*
 * Declares two string getters, a label and a hint, for one provider.
 */
package com.velnovio.proxy;

public interface LabelProvider {
    String getLabel();

    String getHint();
}
