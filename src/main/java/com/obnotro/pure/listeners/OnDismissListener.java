/*
 * Single-method callback that a caller implements to be told of a dismissal, with no data passed.
 */
package com.obnotro.pure.listeners;

public interface OnDismissListener {

    void onDismiss();
}
