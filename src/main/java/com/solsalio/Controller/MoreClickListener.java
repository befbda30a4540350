/*
 * Single no-argument callback, invoked through click, for a click event.
 */
package com.solsalio.Controller;

public interface MoreClickListener {
    public void click();
}
