package com.eclipsesource.v8;

// Stands in for J2V8, which the Maven registry serves for Linux x86_64 only (none for Arm);
// the work is handed to Mozilla Rhino (org.mozilla:rhino:1.8.1), run interpreted.

import java.lang.reflect.Array;
import java.lang.reflect.Method;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/** A JavaScript runtime with one global scope. */
public class V8 {

    /** The global scope; null once released. */
    private volatile ScriptableObject scope;

    private V8() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    /** Makes a new runtime. */
    public static V8 createV8Runtime() {
        return new V8();
    }

    /**
     * Runs a script in the global scope and returns its result as a Java value (null for
     * undefined). A script error throws a RuntimeException saying what went wrong.
     */
    public Object executeScript(String source) {
        Scriptable global = scope();
        Context cx = enter();
        try {
            Object result = cx.evaluateString(global, source, "script", 1, null);
            return result instanceof Undefined ? null : Context.jsToJava(result, Object.class);
        } catch (RuntimeException e) {
            throw failure(e);
        } finally {
            Context.exit();
        }
    }

    /**
     * Defines a global function that calls the public method of the given name and parameter
     * types on the receiver.
     */
    public void registerJavaMethod(Object receiver, String methodName, String jsFunctionName,
            Class<?>[] parameterTypes) {
        Scriptable global = scope();
        Method method;
        try {
            method = receiver.getClass().getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No public method " + methodName + " on "
                    + receiver.getClass().getName(), e);
        }
        method.setAccessible(true);
        JavaMethod function = new JavaMethod(receiver, method);
        function.setParentScope(global);
        function.setPrototype(ScriptableObject.getFunctionPrototype(global));
        ScriptableObject.putProperty(global, jsFunctionName, function);
    }

    /**
     * Calls the global function of the given name with the array's items (none when params is
     * null).
     */
    public void executeVoidFunction(String name, V8Array params) {
        Scriptable global = scope();
        Context cx = enter();
        try {
            Object function = ScriptableObject.getProperty(global, name);
            if (!(function instanceof Function)) {
                throw ScriptRuntime.typeError(name + " is not a function");
            }
            Object[] args = params == null ? ScriptRuntime.emptyArgs : params.items.toArray();
            ((Function) function).call(cx, global, global, args);
        } catch (RuntimeException e) {
            throw failure(e);
        } finally {
            Context.exit();
        }
    }

    /** Frees the runtime; it may be called from any thread, and the runtime is unusable after. */
    public void release() {
        // Unlike J2V8, which lets only the runtime's own thread release it, any thread may call
        // this.
        scope = null;
    }

    private Scriptable scope() {
        Scriptable global = scope;
        if (global == null) {
            throw new IllegalStateException("The runtime has been released");
        }
        return global;
    }

    /** Enters a Context on this thread, set up for interpreted ES6. */
    private static Context enter() {
        Context cx = Context.enter();
        cx.setInterpretedMode(true);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    /**
     * Unlike J2V8, which throws V8ScriptException subclasses, script errors come out here as a
     * plain RuntimeException.
     */
    private static RuntimeException failure(RuntimeException e) {
        return new RuntimeException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

    /** A global function that hands its arguments to a Java method. */
    private static final class JavaMethod extends BaseFunction {
        private static final long serialVersionUID = 1L;
        private final Object receiver;
        private final Method method;

        JavaMethod(Object receiver, Method method) {
            this.receiver = receiver;
            this.method = method;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            Class<?>[] types = method.getParameterTypes();
            Object[] javaArgs = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                javaArgs[i] = toJava(i < args.length ? args[i] : Undefined.instance, types[i]);
            }
            Object result;
            try {
                result = method.invoke(receiver, javaArgs);
            } catch (Exception e) {
                throw Context.throwAsScriptRuntimeEx(e);
            }
            Scriptable global = getParentScope();
            if (result == null) {
                return Undefined.instance;
            } else if (result instanceof V8Array) {
                return cx.newArray(global, ((V8Array) result).items.toArray());
            }
            return Context.javaToJS(result, global, cx);
        }

        private static Object toJava(Object value, Class<?> type) {
            if (value == null || value instanceof Undefined) {
                return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
            } else if (type == V8Function.class) {
                return value instanceof Function ? new V8Function((Function) value) : null;
            }
            return Context.jsToJava(value, type);
        }
    }
}
