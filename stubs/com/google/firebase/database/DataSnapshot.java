/*
 * Stand-in for com.google.firebase.database.DataSnapshot: the value of one node as the JSON gives it.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
