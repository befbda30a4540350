/*
 * No-argument callback fired when a refresh is due; RefreshThread calls it.
 */
package com.solsalio.Controller;

public interface RefreshListener {

	public void onRefresh();
}
