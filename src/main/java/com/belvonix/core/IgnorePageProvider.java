package com.belvonix.core;

import java.util.List;

/**
 * Pages (activity classes) on which shaking does not open the debug menu.
 */
public interface IgnorePageProvider {
    List<Class> providerIgnoreList();
}
