/*
 * Declares an empty interface, with no methods or constants, for other types to implement.
 */
package com.rennevan.visit.ui;

public interface Marker {

}
