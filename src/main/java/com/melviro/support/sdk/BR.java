/*
 * Binding-variable ID constants: _all is 0 and op is 1.
 */
package com.melviro.support.sdk;

public class BR {
  public static final int _all = 0;
  public static final int op = 1;
}
