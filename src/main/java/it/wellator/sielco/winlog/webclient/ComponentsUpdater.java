/*
 * Singleton Runnable that, while unpaused, repeatedly pushes the gate values of one template to
 * that template's GUI components and then asks AppClientCore to put the modal panel back on top.
 * The template comes from setTEMPLATE, and the loop reads it with no null check, so it must be set
 * before setPaused(false) is called. The updater starts paused. stop ends the loop, and
 * setPaused(true) holds it in a wait.
 */
package it.wellator.sielco.winlog.webclient;

import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJButton;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJEdit;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJFrame;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJFreeChart;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJGauge;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJImage;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientJLabel;
import it.wellator.sielco.winlog.webclient.gui.SielcoWebClientStatusBar;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Components updater singleton<br>
 * It accesses to the template data storage and sends updates to all template's components
 *
 */
public class ComponentsUpdater implements Runnable {

	private static ComponentsUpdater singletonReference = null;
	
	private Template TEMPLATE = null;
	/**
	 * Both flags are volatile so that the loop thread sees changes made by setPaused and stop from
	 * other threads.
	 */
	private volatile boolean bThreadOn = true;
	private volatile boolean isPaused = true;
	
	/**
	 * Constructor
	 */
	private ComponentsUpdater(){}
	
	public static synchronized ComponentsUpdater getInstance() {
		if (singletonReference == null) {
			singletonReference = new ComponentsUpdater();
		}

		return singletonReference;
	}
	
	/**
	 * Cycle for sending updates to components
	 */
	public void run() {
		
		Component curComp = null;
		
		while(bThreadOn){
			while(isPaused && bThreadOn){};
			// A stop that arrives while paused ends the thread without running another update
			// cycle.
			if(!bThreadOn) break;
			//Get gui components list...
			ArrayList<JComponent> compList = TEMPLATE.getGuiComponents();
			
			//And send the new data to each component
			for(int i = 0; i < compList.size(); i++){
				curComp = compList.get(i);
				
				// The branches are tested in order, so a component matching several types gets
				// only the first matching update. A component of any other type is skipped.
				if(curComp instanceof SielcoWebClientJFrame){
					((SielcoWebClientJFrame)curComp).updateStatus(TEMPLATE.getGuiGates());
				}
				else if(curComp instanceof SielcoWebClientJButton){
					((SielcoWebClientJButton)curComp).updateStatus(TEMPLATE.getGuiGates());
				}
				else if(curComp instanceof SielcoWebClientJEdit){
					((SielcoWebClientJEdit)curComp).updateGatesValues(TEMPLATE.getGuiGates());
				}
				else if(curComp instanceof SielcoWebClientJLabel){
					((SielcoWebClientJLabel)curComp).updateGatesValues(TEMPLATE.getGuiGates());
				}
				else if(curComp instanceof SielcoWebClientStatusBar){
					((SielcoWebClientStatusBar)curComp).updateStatus(TEMPLATE.getGuiGates());
				}
				else if(curComp instanceof SielcoWebClientJImage){
					((SielcoWebClientJImage)curComp).updateStatus(TEMPLATE.getGuiGates());
				}
				else if(curComp instanceof SielcoWebClientJFreeChart){
					((SielcoWebClientJFreeChart)curComp).update(TEMPLATE.getGuiGates());
				}
				else if(curComp instanceof SielcoWebClientJGauge){
					((SielcoWebClientJGauge)curComp).update(TEMPLATE.getGuiGates());
				}
			}
			//Refresh object order so that the modal panel is at top
			AppClientCore.getInstance().refreshZOrder();
			
			// Each cycle pauses for 100 ms, so components refresh at most about ten times a
			// second. An interrupt is only printed, and the loop keeps running.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void stop(){
		// Checked at the top of each cycle and while paused, so the current cycle completes first.
		bThreadOn = false;
	}

	public Template getTEMPLATE() {
		return TEMPLATE;
	}

	public void setTEMPLATE(Template template) {
		TEMPLATE = template;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}
	
}
