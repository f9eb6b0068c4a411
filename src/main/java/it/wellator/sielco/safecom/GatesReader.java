/*
 * Runs as a polling thread that turns the registered gate list into request frames for a
 * WinlogRequestQueue. Callers edit the list through the synchronized methods, and run snapshots it
 * under the same lock, so an edit never changes a pass already under way. Each pass copies every
 * gate down to its name and id and splits the copies into frames of at most MAX_GATE_FRAME. Before
 * appending each frame it waits while the queue is full. Between passes it sleeps tcpScanInterval,
 * or 500 ms while no gates are registered, until stopReader ends the loop.
 */
package it.wellator.sielco.safecom;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.vo.CompositeGate;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EventGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.StringGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.util.ArrayList;
import java.util.Iterator;

public class GatesReader implements Runnable
{
	private ArrayList<TemplateGate> guiGates = new ArrayList<TemplateGate>();
	/**
	 * Volatile so a stopReader call from another thread is seen by run; the flag is checked only
	 * at the top of the loop, so the current pass and its sleep finish first.
	 */
	private volatile boolean bThreadOn = true;
	private int tcpScanInterval = 2000;
	
	private WinlogRequestQueue queue = null;
	private WinlogWriteQueue writeQueueManager = null;
	
	/**
	 * Upper bound on gates per TemplateGateList frame; 1200 gates become frames of 512, 512 and
	 * 176.
	 */
	private final int MAX_GATE_FRAME = 512;
	
	@Override
	public void run()
	{
		int totalRequest = 0;
		
		
		while ( bThreadOn ) {
			if ( guiGates.size() > 0 )
			{
				// A pass starts only when the queue has room; otherwise the previous totalRequest
				// is reported again and the thread sleeps a full interval.
				if ( !queue.isQueueFull() ) {
					ArrayList<TemplateGate> tgList = null;
					synchronized ( this ) {
						// Shallow snapshot taken under the lock held by setGuiGates,
						// removeTemplateGates and reset, so the loop below iterates without
						// blocking those callers.
						tgList = (ArrayList<TemplateGate>) guiGates.clone();
					}
					totalRequest = 0;
					
					int gateListSize = tgList.size();
					ArrayList<TemplateGate> tgListFrame = new ArrayList<TemplateGate>();
					
					TemplateGate o = null;
					
					for ( int i=0; i<gateListSize; i++ ) {
						
						// rebuild strip gate list to avoid any useless data
						if ( tgList.get(i) instanceof NumericGate ) {
							o = new NumericGate(tgList.get(i).getName(), tgList.get(i).getGateId());
						}
						else if ( tgList.get(i) instanceof DigitGate ) {
							o = new DigitGate(tgList.get(i).getName(), tgList.get(i).getGateId());
						}
						else if ( tgList.get(i) instanceof CompositeGate ) {
							o = new CompositeGate(tgList.get(i).getName(), tgList.get(i).getGateId());
						}
						else if ( tgList.get(i) instanceof StringGate ) {
							o = new StringGate(tgList.get(i).getName(), tgList.get(i).getGateId());
						}
						else if ( tgList.get(i) instanceof EventGate ) {
							o = new EventGate(tgList.get(i).getName(), tgList.get(i).getGateId());
						}
						
						tgListFrame.add(o);
						
						// Frame full: wait in 50 ms steps until the queue has room, hand the frame
						// over, then start a new list so the appended one is never touched again.
						if ( tgListFrame.size() >= MAX_GATE_FRAME ) {
							while ( queue.isQueueFull() )
								waitTimeout( 50 );
							
							queue.append(new TemplateGateList( tgListFrame ));
							tgListFrame = new ArrayList<TemplateGate>();
							totalRequest++;
							
							// Publishes the running count mid-pass; the last partial frame is
							// counted below and published after the loop.
							SafeComClient.getInstance().setTotalRequest(totalRequest);
						}
					}
					
					// send last frame
					if ( tgListFrame.size() > 0 ) {
						while ( queue.isQueueFull() )
							waitTimeout( 50 );
						
						queue.append(new TemplateGateList( tgListFrame ));
						totalRequest++;
					}
				}
				
				SafeComClient.getInstance().setTotalRequest(totalRequest);
				
				// scans for updates (pulling mode)
				waitTimeout( tcpScanInterval );
			}
			else {			// list is empty
				waitTimeout( 500 );
			}
		}
		
		AppClientCore.getInstance().getLogger().info("GatesReader stopped");
		
		// Runs once the thread has stopped; from then on getGuiGates returns null.
		guiGates.clear();
		guiGates = null;
	}
	
	public GatesReader(int tcpScanInterval, WinlogRequestQueue queue ) {
		this.tcpScanInterval = tcpScanInterval;
		this.queue = queue;
	}
	
	public synchronized void setGuiGates(ArrayList<TemplateGate> gatesToBeAdded)
	{
		TemplateGate tg = null;
		
		AppClientCore.getInstance().getLogger().debug("SetGuiGates");
		
		Iterator<TemplateGate> i = gatesToBeAdded.iterator();
		while (i.hasNext())
		{
			tg = i.next();
			guiGates.add( tg );
		}
		
		guiGates.trimToSize();
	}
	
	public synchronized void removeTemplateGates(ArrayList<TemplateGate> gatesToBeRemoved)
	{
		TemplateGate tg = null;
		
		Iterator<TemplateGate> i = gatesToBeRemoved.iterator();
		while (i.hasNext())
		{
			tg = i.next();
			for (int j=0; j<guiGates.size(); j++)
				if ( guiGates.get(j) == tg )	// another open template may read the same gate
					guiGates.remove( j );
		}
		
		guiGates.trimToSize();
	}
	
	public void stopReader()
	{
		bThreadOn = false;
	}
	
	public synchronized void reset()
	{
		guiGates.clear();
	}
	
	public ArrayList<TemplateGate> getGuiGates()
	{ return guiGates; }
	
	public void setWriter(WinlogWriteQueue writeQueueManager)
	{ this.writeQueueManager = writeQueueManager; }
	
	/**
	 * Interrupts are swallowed, so only bThreadOn can stop the thread; an interrupt just cuts the
	 * current wait short.
	 */
	protected void waitTimeout(long msec)
	{
		try {
			Thread.sleep( msec );
		} catch (InterruptedException e) {}
	}
}
