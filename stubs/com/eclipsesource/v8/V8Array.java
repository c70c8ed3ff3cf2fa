package com.eclipsesource.v8;

// Stands in for J2V8, which the Maven registry serves for Linux x86_64 only (none for Arm);
// the work is handed to Mozilla Rhino, and this list becomes a JS array when handed to JS.

import java.util.ArrayList;
import java.util.List;

/** A list of values kept in Java, turned into a JavaScript array when handed to a script. */
public class V8Array {

    /** The items, in order. */
    final List<Object> items = new ArrayList<>();

    /** Makes an empty array for the given runtime. */
    public V8Array(V8 runtime) {
    }

    /** Adds an int at the end and returns this array. */
    public V8Array push(int value) {
        items.add(value);
        return this;
    }

    /** Frees the array; arrays already handed to scripts keep their items. */
    public void release() {
        // Unlike J2V8, the array stays usable after release.
        items.clear();
    }
}
