/*
 * Callbacks that receive updated gate values and supply the logger.
 */
package it.wellator.sielco.safecom;

import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import org.apache.log4j.Logger;

public interface IApplication
{
	public void updateGateValue(TemplateGate gateToUpdate);
	
	public Logger getLogger();
}
