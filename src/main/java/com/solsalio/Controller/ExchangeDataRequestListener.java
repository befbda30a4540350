/*
 * Callback for a fetched list of ad items, with status 1 on success and 0 on failure.
 */
package com.solsalio.Controller;

import com.solsalio.model.AdItem;

import java.util.List;

public interface ExchangeDataRequestListener {
    public int STATUS_SUCCESS = 1;
    public int STATUS_FAIL = 0;

	public void dataReceived(int status, List<AdItem> results);

}
