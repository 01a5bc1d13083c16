// Replacement for the JNLua binding that the Corona runtime ships (no registry serves it): Lua's
// types, in Lua's own order.
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
