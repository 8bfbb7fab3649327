/* Replacement for GridPasswordView (not served): written from the app's callers. */
package com.jungly.gridpasswordview;

/** What the password cells accept. */
public enum PasswordType {
    /** Digits only, shown masked. */
    NUMBER
}
