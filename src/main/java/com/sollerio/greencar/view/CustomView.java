/*
 * Empty class with no fields or methods, so it provides nothing for other code to call.
 */
package com.sollerio.greencar.view;

public class CustomView {

}
