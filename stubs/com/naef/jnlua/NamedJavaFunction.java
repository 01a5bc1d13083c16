// Replacement for the JNLua binding that the Corona runtime ships (no registry serves it): a Java
// function with the name that it is registered under.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
