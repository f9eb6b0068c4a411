package it.wellator.sielco.winlog.webclient.vo;

import it.wellator.sielco.winlog.webclient.enumerations.StatusConditions;

import java.io.Serializable;

public class ShowCondition extends StatusCondition implements Serializable {

    private static final long serialVersionUID = -2474050814581937004L;

    public ShowCondition(String xmlString) {
	super();
	parseXmlString(xmlString);
    }

    /**
     * Expects "gate,condition,value". BitwiseUguale reads bit values from the third token, while
     * NoCommunication and DisabledDevice never read it. A non-numeric value is kept as text
     * instead.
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
		    statusValue = Double.parseDouble(xmlTokens[2].trim());
		} catch (NumberFormatException e) {
		    statusStringValue = xmlTokens[2].trim();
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
