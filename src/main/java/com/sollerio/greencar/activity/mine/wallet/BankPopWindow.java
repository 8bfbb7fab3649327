/*
 * Declares an empty class with no fields or methods.
 */
package com.sollerio.greencar.activity.mine.wallet;

public class BankPopWindow {

}
