/*
 * Reuses items last-in first-out: get pops an item returned via add, or calls the subclass's
 * create when none are left.
 */
package com.sydetro.imagepicker;

import java.util.Stack;

public abstract class ObjectPool <T> {
    private Stack<T> pool;

    public ObjectPool() {
        pool = new Stack<T>();
    }

    public void add( T item ) {
        pool.push(item);
    }

    public T get() {
        if( pool.isEmpty() ) return create();

        return pool.pop();
    }

    protected abstract T create();
}
