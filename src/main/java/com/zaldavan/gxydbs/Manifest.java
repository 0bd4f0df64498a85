/*
 * Declares a nested permission class that has no members.
 */
package com.zaldavan.gxydbs;

public final class Manifest {
    
    public static final class permission {
    }
}
