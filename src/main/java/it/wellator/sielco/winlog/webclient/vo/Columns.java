/*
 * Parses one comma-separated column spec in the constructor and exposes it read-only.
 */
package it.wellator.sielco.winlog.webclient.vo;

import java.io.Serializable;

/**
 * One HistView column, read from "type,name,size": type is the data column it shows (for
 * example "Message" or "Class1"), name its header caption and size its width. The default
 * " , ,0" gives blank type and name and width 0.
 */
public class Columns implements Serializable {

	private static final long serialVersionUID = 1L;
	protected String columnsType;
	protected String columnsName;
	protected int columnsSize;

	public Columns(String xmlString) {
		// No limit, so a comma in the name shifts the fields: "Message,A,B,80" makes the size
		// parse "B" and throw NumberFormatException.
		String[] xmlTokens = xmlString.split(",");
		columnsType = xmlTokens[0].trim();
		columnsName = xmlTokens[1].trim();
		// Fields are trimmed: " Message , Text , 120" gives Message, Text and 120.
		columnsSize = Integer.parseInt(xmlTokens[2].trim());
	}

	public String getColumnsType() {
		return columnsType;
	}

	public String getColumnsName() {
		return columnsName;
	}

	public int getColumnsSize() {
		return columnsSize;
	}
}
