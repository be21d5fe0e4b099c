/*
 * Binding variable ids, mapped back to names by DataBinderMapperImpl.InnerBrLookup.
 */
package com.drarotor.androidtcu;

public class BR {
  public static final int _all = 0;

  public static final int op = 1;
}
