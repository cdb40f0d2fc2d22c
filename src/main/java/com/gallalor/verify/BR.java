/*
 * Integer ids for bindable variables, which FragmentSmsVerificationBindingImpl.setVariable
 * compares against proxy and viewModel.
 */
package com.gallalor.verify;

public class BR {
  public static final int _all = 0;

  public static final int fragment = 1;

  public static final int proxy = 2;

  public static final int viewModel = 3;
}
