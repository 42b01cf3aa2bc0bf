/*
 * Holds each value at most once, ordered by recency of push. A doubly linked list runs from last
 * (oldest) through next links to first (newest), and a HashMap finds any value's node directly.
 * Pushing a known value moves it to first; peek and pop take from last. Nodes are recycled through
 * a stack that the constructor pre-fills with buffer_size nodes.
 */
package com.sydetro.imagepicker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public class UsageAwareList<T> implements Iterable<T> {

    private Item<T> last;
    private Item<T> first;
    private int count;

    /**
     * Lookups use the values' equals and hashCode, so equal values share one node.
     */
    private HashMap<T,Item<T>> map;
    private Stack<Item<T>>     pool;

    public UsageAwareList( int buffer_size ) {
        last  = null;
        first = null;
        count = 0;

        map  = new HashMap<T,Item<T>>();
        pool = new Stack<Item<T>>();

        for( int i = 0; i < buffer_size; ++i ) {
            Item<T> item = new Item<T>();
            this.free(item);
        }
    }

    /**
     * Either side may be null, which lets the callers link list ends without special cases.
     */
    private void link( Item<T> first,Item<T> second ) {
        if( first  != null ) first.next  = second;
        if( second != null ) second.prev = first;
    }

    private void free( Item<T> item ) {
        if( item == null ) return;

        item.prev = null;
        item.next = null;

        pool.push(item);
    }

    private Item<T> get() {
        if( pool.isEmpty() ) return new Item<T>();

        return pool.pop();
    }

    public void push( T value ) {
        Item<T> interim_item = map.get(value);

        // A new value becomes first, and its prev points at the former newest node.
        if( interim_item == null ) {
            Item<T> new_item = this.get();
            new_item.value = value;

            if( first == null ) {
                last = new_item;
                first = new_item;
            }
            else {
                link(first,new_item);
                first = new_item;
            }

            map.put(value,new_item);

            ++count;
        }
        else {
            Item<T> prev_item = interim_item.prev;
            Item<T> next_item = interim_item.next;


            if( interim_item != first ) {
                // Example: with order A,B,C from last to first, push(A) makes B last and C's next
                // A, giving B,C,A. When the node is already first, nothing changes.
                if( interim_item == last ) last = interim_item.next;

                link(prev_item,next_item);
                link(first,interim_item);
                first = interim_item;
                first.next = null;
            }
        }
    }

    /**
     * On an empty list, peek gives null and remove(null) finds no node, unless null itself was
     * pushed.
     */
    public T pop() {
        T result = peek();
        remove(result);

        return result;
    }

    public T peek() {
        return last == null ? null : last.value;
    }

    public void remove( T value ) {
        Item<T> item = map.get(value);

        if( item != null ) {
            if( count == 1 ) {
                last  = null;
                first = null;
            }
            else if( item == first ) {
                // The node before first, through prev, is the next newest and becomes first.
                first = first.prev;
                first.next = null;
            }
            else if( item == last ) {
                // The node after last, through next, is the next oldest and becomes last.
                last = last.next;
                last.prev = null;
            }
            else {
                link(item.prev,item.next);
            }

            // The node goes back to the pool for the next push.
            free(item);
            map.remove(value);

            --count;
        }
    }

    public boolean contains( T value ) {
        return map.containsKey(value);
    }

    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public Iterator<T> iterator() {
        return new Ascending<T>( last );
    }

    public int size() {
        return count;
    }

    /**
     * Clearing also empties the node pool, so later pushes allocate new nodes.
     */
    public void clear() {
        last  = null;
        first = null;
        count = 0;

        map.clear();
        pool.clear();
    }

    private static class Item<Value> {
        Value      value;
        Item<Value> prev;
        Item<Value> next;
    }

    /**
     * Starts at last and follows next links, so iteration runs from the oldest value to the
     * newest.
     */
    private static class Ascending<T> implements Iterator<T> {
        private Item<T> current;

        public Ascending( Item<T> current ) {
            this.current = current;
        }

        @Override
        public boolean hasNext() {
            return current != null;
        }

        @Override
        public T next() {
            T value = current.value;
            current = current.next;

            return value;
        }

        @Override
        public void remove() {
            throw new RuntimeException("Remove operation does not supported");
        }
    }
}
