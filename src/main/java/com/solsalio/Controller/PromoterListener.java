/*
 * Callback that receives the ad item a user clicked.
 */
package com.solsalio.Controller;

import com.solsalio.model.AdItem;

public interface PromoterListener {

	public void onPromoterClick(AdItem promoter);

}
