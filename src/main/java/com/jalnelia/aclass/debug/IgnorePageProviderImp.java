/*
 * Returns a new empty list on each call, so no page classes are given to the debug tool to ignore.
 */
package com.jalnelia.aclass.debug;

import com.belvonix.core.IgnorePageProvider;

import java.util.ArrayList;
import java.util.List;

public class IgnorePageProviderImp implements IgnorePageProvider {

    @Override
    public List<Class> providerIgnoreList() {
        return new ArrayList<>();
    }
}
