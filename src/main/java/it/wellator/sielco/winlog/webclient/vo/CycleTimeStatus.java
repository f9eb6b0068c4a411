/*
 * Parses two integers in the constructor and exposes them read-only.
 */
package it.wellator.sielco.winlog.webclient.vo;

import java.io.Serializable;

/**
 * Animation delay of one image status, read from "id,cycleTime". Id 0 is the default delay.
 */
public class CycleTimeStatus implements Serializable {

	private static final long serialVersionUID = 1L;
	protected int cycleTimeId;
	protected int cycleTime;

	public CycleTimeStatus(String xmlString) {
		// Example: " 2 , 500" gives id 2 and time 500; any fields after the second are ignored.
		String[] xmlTokens = xmlString.split(",");
		cycleTimeId = Integer.parseInt(xmlTokens[0].trim());
		cycleTime = Integer.parseInt(xmlTokens[1].trim());
	}

	public int getCycleTimeId() {
		return cycleTimeId;
	}

	public int getCycleTime() {
		return cycleTime;
	}
}
