/*
 * Hands the debug framework both registers in a new list on each call, with the main activity's
 * register before the course activity's.
 */
package com.jalnelia.aclass.debug;

import com.belvonix.core.DebugRegister;
import com.belvonix.core.RegisterDebugProvider;

import java.util.ArrayList;
import java.util.List;

public class RegisterDebugProviderImp implements RegisterDebugProvider {
    @Override
    public List<DebugRegister> getRegisterDebugs() {
        List<DebugRegister> register = new ArrayList<>();
        register.add(new MainActivityRegisterDebug());
        register.add(new CourseActivityRegisterDebug());
        return register;
    }
}
