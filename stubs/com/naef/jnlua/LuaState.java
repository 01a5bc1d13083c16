// Replacement for the JNLua binding that the Corona runtime ships (no registry serves it): a Lua
// stack with Lua's C-API indexes (1 is the bottom, -1 the top) whose Lua work is done by LuaJ.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
    private final Globals globals;
    private final List<LuaValue> stack = new ArrayList<>();

    /** A state over the given LuaJ globals, with an empty stack. */
    public LuaState(Globals globals) {
        this.globals = globals;
    }

    /** Hands a Java function to Lua: each call gets a fresh state whose stack holds its arguments. */
    public LuaValue toFunction(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                LuaState state = new LuaState(globals);
                for (int i = 1; i <= args.narg(); i++) state.stack.add(args.arg(i));
                int count = function.invoke(state);
                int size = state.stack.size();
                return LuaValue.varargsOf(state.stack.subList(size - count, size).toArray(new LuaValue[0]));
            }
        };
    }

    private LuaValue get(int index) {
        int i = index > 0 ? index - 1 : stack.size() + index;
        return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
    }

    public LuaType type(int index) {
        return LuaType.values()[get(index).type()];
    }

    public boolean isString(int index) {
        return get(index).isstring();
    }

    public boolean isTable(int index) {
        return get(index).istable();
    }

    public void checkType(int index, LuaType type) {
        if (type(index) != type) {
            throw new LuaError("bad argument #" + index + " (" + type.name().toLowerCase()
                    + " expected, got " + get(index).typename() + ")");
        }
    }

    public String checkString(int index) {
        return get(index).checkjstring();
    }

    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public int toInteger(int index) {
        return get(index).toint();
    }

    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    public void pushNil() {
        stack.add(LuaValue.NIL);
    }

    public void pushValue(int index) {
        stack.add(get(index));
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    /** Pops a key and pushes the next key and value of the table at index; false at the end. */
    public boolean next(int index) {
        LuaValue table = get(index);
        LuaValue key = stack.remove(stack.size() - 1);
        Varargs entry = table.next(key);
        if (entry.arg1().isnil()) return false;
        stack.add(entry.arg1());
        stack.add(entry.arg(2));
        return true;
    }

    /** Makes a table of the functions, stores it in package.loaded[moduleName] and pushes it. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction function : functions) module.set(function.getName(), toFunction(function));
        globals.get("package").get("loaded").set(moduleName, module);
        stack.add(module);
    }
}
