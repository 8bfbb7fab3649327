/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.sollerio.greencar.bean;

public class other {
}
