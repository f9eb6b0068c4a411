package it.wellator.sielco.winlog.webclient.vo;

import it.wellator.sielco.winlog.webclient.enumerations.StatusConditions;

import java.io.Serializable;

public class EnableCondition extends StatusCondition implements Serializable {

    private static final long serialVersionUID = 4785398654931227789L;

    public EnableCondition(String xmlString) {
	super();
	parseXmlString(xmlString);
    }

    /**
     * Expects "gate,condition,value". BitwiseUguale reads bit values from the third token, while
     * NoCommunication and DisabledDevice never read it. The value is kept as text, and also as a
     * number when it is one.
     */
    protected void parseXmlString(String xmlString) {
	String[] xmlTokens = xmlString.split(",");

	statusGate = Integer.parseInt(xmlTokens[0].trim());

	fillCondition(Integer.parseInt(xmlTokens[1].trim()));

	if (statusCondition == StatusConditions.BitwiseUguale)
	    getBitValues(xmlTokens[2].trim());
	else {
	    if (statusCondition != StatusConditions.NoCommunication && statusCondition != StatusConditions.DisabledDevice)
		try {
		    statusStringValue = xmlTokens[2].trim();
		    statusValue = Double.parseDouble(xmlTokens[2].trim());
		} catch (NumberFormatException e) {
		    // Not a number: only the text is kept, for string gates.
		}
	}
    }

    public int getStatusGate() {
	return statusGate;
    }

    public int getStatusID() {
	return statusID;
    }
}
