/*
 * Builds the status from one comma-separated string: the inherited parser reads the first four
 * fields and this constructor reads the rest. getStatusGate and getShowGate return inherited
 * fields.
 */
package it.wellator.sielco.winlog.webclient.vo;

import java.awt.Color;
import java.io.Serializable;

/**
 * One status of a status bar: when its condition holds, the bar shows its text and colours and
 * formats the value of its show gate into the text.
 */
public class StatusbarStatus extends StatusCondition implements Serializable {

	private static final long serialVersionUID = 1L;
	protected String text;
	protected Color background;
	protected Color foreground;

	/**
	 * Expects "id,gate,condition,value,showGate,bkR,bkG,bkB,txtR,txtG,txtB,text", the first four
	 * as in an image status. The text is last, so it may hold commas. A showGate of NOGATE
	 * formats no gate.
	 */
	public StatusbarStatus(String xmlString) {
		parseXMLStatusString(xmlString);
		// Limit 12 stops splitting at the text: "...,0,0,0,On, auto" keeps "On, auto" whole.
		String[] xmlTokens = xmlString.split(",", 12);
		showGate = Integer.parseInt(xmlTokens[4].trim());
		// Each colour part must be from 0 to 255, or the Color constructor throws
		// IllegalArgumentException.
		background = new Color(Integer.parseInt(xmlTokens[5].trim()), Integer.parseInt(xmlTokens[6].trim()), Integer.parseInt(xmlTokens[7].trim()));
		foreground = new Color(Integer.parseInt(xmlTokens[8].trim()), Integer.parseInt(xmlTokens[9].trim()), Integer.parseInt(xmlTokens[10].trim()));
		// Unlike the other fields, the text is not trimmed, so its leading spaces stay.
		text = xmlTokens[11];
	}

	public int getStatusGate() {
		return statusGate;
	}

	public int getShowGate() {
		return showGate;
	}

	public String getText() {
		return text;
	}

	public Color getBackground() {
		return background;
	}

	public Color getForeground() {
		return foreground;
	}
}
