/*
 * Runs as a polling thread that takes answer frames from a WinlogAnswerQueue and passes each gate
 * in them to AppClientCore.updateGateValue. When no frame is waiting it calls updateGateValue with
 * null instead. It then sleeps tcpScanInterval before polling again, until GatesUpdaterStop ends
 * the loop.
 */
package it.wellator.sielco.safecom;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.util.Iterator;

public class GatesUpdater implements Runnable
{
	private volatile boolean bThreadOn = true;
	private int tcpScanInterval = 250;
	
	private WinlogAnswerQueue queue = null;
	
	@Override
	public void run()
	{
		while ( bThreadOn )
		{
			TemplateGateList tgl = queue.getAndRemoveTemplateGateList();
			
			if ( tgl != null ) {
				Iterator<TemplateGate> i = tgl.getTemplateGates().iterator();
				
				while (i.hasNext()) {
					TemplateGate tg = i.next();
					
					AppClientCore.getInstance().updateGateValue( tg );
				}
			}
			else {
				AppClientCore.getInstance().updateGateValue( null );
			}
			
			SafeComTools.pause(tcpScanInterval);
			
		}
		
		AppClientCore.getInstance().getLogger().info("GatesUpdater stopped");
	}
	
	public GatesUpdater(int tcpScanInterval, WinlogAnswerQueue queue )
	{
		this.tcpScanInterval = tcpScanInterval;
		this.queue = queue;
	}
	
	public void GatesUpdaterStop()
	{
		bThreadOn = false;
	}
}
