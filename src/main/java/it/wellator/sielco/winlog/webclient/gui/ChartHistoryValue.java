/*
 * Plain sample record: dateTime and value are package-visible so ChartHistoryBuffers can compare
 * times directly, and only the null flag has a setter.
 */
package it.wellator.sielco.winlog.webclient.gui;

import java.util.Calendar;

/**
 * One historical sample of a chart curve: its time, its value and the server's null flag.
 */
public class ChartHistoryValue {
	
	Calendar dateTime;
	double value;
	private boolean isNull;
	
	public ChartHistoryValue(Calendar dateTime, double value, boolean isNull) {
		this.dateTime = dateTime;
		this.value = value;
		this.isNull = isNull;
	}
	
	/**
	 * Position of this sample relative to a time range, both ends included.
	 * @return -1 before start, 0 inside, 1 after end
	 */
	public int PositionCalendars(Calendar start, Calendar end) {
		if (dateTime.getTimeInMillis() < start.getTimeInMillis()) {
			return -1;
		}
		// Both ends are included: with a range of 10:00 to 11:00, a sample at exactly 11:00 gives
		// 0, and one a millisecond later gives 1.
		if (dateTime.getTimeInMillis() > end.getTimeInMillis()) {
			return 1;
		}
		return 0;
	}
	
	public Calendar getDateTime() {
		return dateTime;
	}
	
	public double getValue() {
		return value;
	}
	
	public boolean isNull() {
		return isNull;
	}
	
	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}
}
