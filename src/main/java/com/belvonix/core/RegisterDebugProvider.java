/*
 * Supplies the registers whose entries the debug menu collects on each shake.
 */
package com.belvonix.core;

import java.util.List;

public interface RegisterDebugProvider {
    List<DebugRegister> getRegisterDebugs();
}
