/*
 * Holds two values in public final fields set once by the constructor; neither is checked, so
 * either may be null.
 */
package com.lannenex.math;

/**
 * Two values kept together, e.g. a low and a high price.
 */
public class Pair<A, B>
{
    public final A	first;
    public final B	second;

    public Pair ( A first , B second ) {
        this.first = first;
        this.second = second;
    }
}
