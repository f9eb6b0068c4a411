/*
 * insert keeps one curve's samples sorted by time, with at most one sample per instant. getBuffer
 * hands out the live list, so changes made through it bypass that ordering.
 */
package it.wellator.sielco.winlog.webclient.gui;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Historical samples of one chart curve, kept in time order.
 */
public class ChartHistoryBuffers {
	
	private ArrayList<ChartHistoryValue> buffer = new ArrayList<ChartHistoryValue>();
	
	public ArrayList<ChartHistoryValue> getBuffer() {
		return buffer;
	}
	
	/**
	 * Adds a sample in time order; a sample at a time already held replaces the old one.
	 */
	public void insert(Calendar date, double value, boolean isNull) {
		ChartHistoryValue newValue = new ChartHistoryValue(date, value, isNull);
		// Samples mostly arrive in time order, so the place is searched from the end.
		int i = buffer.size();
		while (i > 0 && buffer.get(i - 1).dateTime.getTimeInMillis() > date.getTimeInMillis()) {
			i--;
		}
		// Example: with times 10, 20 and 30, inserting 25 stops at i = 2 and adds the sample
		// there, while inserting 20 also stops at i = 2 and replaces index 1.
		if (i > 0 && buffer.get(i - 1).dateTime.getTimeInMillis() == date.getTimeInMillis()) {
			buffer.set(i - 1, newValue);
		}
		else {
			buffer.add(i, newValue);
		}
	}
}
