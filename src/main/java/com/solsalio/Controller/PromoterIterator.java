/*
 * Walks its own copy of ad items with a single cursor. next stops at the end and then returns
 * null, while nextCyclic wraps around. current and remove act on the item last returned, which
 * sits one before the cursor. addPromoters appends more items to the same copy without moving the
 * cursor.
 */
package com.solsalio.Controller;

import com.solsalio.model.AdItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PromoterIterator implements Iterator<AdItem> {

	private ArrayList<AdItem> promoters;
	private int position = 0;

	public void addPromoters(List<AdItem> listResult) {
		if (promoters == null) {
			promoters = new ArrayList<AdItem>();
		}
		promoters.addAll(listResult);
	}

	public PromoterIterator(List<AdItem> listResult) {
		promoters = new ArrayList<AdItem>();
		promoters.addAll(listResult);
	}

	public int getPosition() {
		return position;
	}

	public int getCount() {
		return promoters == null ? 0 : promoters.size();
	}

	public boolean hasNext() {
		if (promoters != null && position >= 0 && position < promoters.size()) {
			return true;
		}
		return false;
	}

	public AdItem next() {
		if (hasNext()) {
			return promoters.get(position++);
		}
		return null;
	}

	public void remove() {
		// Removing the item at position - 1 and then stepping back leaves the cursor on the
		// element that followed the removed one.
		if (position > 0 && position <= getCount()) {
			promoters.remove(position - 1);
			position--;
		}
	}

	public AdItem nextCyclic() {
		if(getCount() == 0)
			return null;

		// The wrap is done before reading, not after the increment, so position can equal getCount
		// and current still sees the last item. With 3 items and position 3, this call reads index
		// 0 and leaves position at 1.
		position %= getCount();
		return promoters.get(position++);
	}

	public AdItem current() {
		if (position > 0 && position <= getCount()) {
			return promoters.get(position - 1);
		}
		return null;
	}

	public AdItem getPromoter(int index) {
		if (promoters != null) {
			return promoters.get(index);
		}
		return null;
	}
}
