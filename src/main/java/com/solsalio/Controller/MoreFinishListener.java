/*
 * Single no-argument callback, invoked through finish, that signals completion.
 */
package com.solsalio.Controller;

public interface MoreFinishListener {
    public void finish();
}
