// Replacement for the JNLua binding that the Corona runtime ships (no registry serves it): a Java
// function that Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
    /** Called from Lua with the call's arguments on L's stack; returns how many values go back. */
    int invoke(LuaState L);
}
