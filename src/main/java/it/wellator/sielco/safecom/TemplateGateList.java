/*
 * One frame of gates passed between reader, queues and updater; it keeps the given list itself, so
 * later changes to that list show through.
 */
package it.wellator.sielco.safecom;

import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.util.ArrayList;

public class TemplateGateList
{
	private ArrayList<TemplateGate> templateGates = null;
	
	public TemplateGateList(ArrayList<TemplateGate> tg)
	{ templateGates = tg; }

	public ArrayList<TemplateGate> getTemplateGates()
	{ return templateGates; }

	public void setTemplateGates(ArrayList<TemplateGate> templateGates)
	{ this.templateGates = templateGates; }
}
