// Stand-in for the platform's hidden Predicate, gone from SDK 35 and needed by Fresco 0.10.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
