package com.eclipsesource.v8;

// Stands in for J2V8, which the Maven registry serves for Linux x86_64 only (none for Arm);
// the work is handed to Mozilla Rhino, whose function this wraps.

import org.mozilla.javascript.Function;

/** A JavaScript function passed to a registered Java method. */
public class V8Function {

    /** The Rhino function it came from. */
    final Function function;

    /**
     * Unlike J2V8's V8Function, this cannot be called or released.
     */
    V8Function(Function function) {
        this.function = function;
    }
}
