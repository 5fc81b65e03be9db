/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.briladex.myfarm;

public final class EmptyToken {
}
