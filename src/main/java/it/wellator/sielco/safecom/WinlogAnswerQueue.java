/*
 * Bounded FIFO of answer frames whose methods all lock the queue, so producers and GatesUpdater
 * can share it. append returns false and drops the frame once maxQueueSize frames are held.
 * getAndRemoveTemplateGateList returns the oldest frame, or null when empty, and both methods
 * always notify the client.
 */
package it.wellator.sielco.safecom;

import java.util.ArrayList;

public class WinlogAnswerQueue
{
	private ArrayList<TemplateGateList> queue = new ArrayList<TemplateGateList>();
	private int maxQueueSize;
	
	private SafeComClient client = null;
	
	public WinlogAnswerQueue( int size )
	{
		maxQueueSize = size;
		client = SafeComClient.getInstance();
	}
	
	public synchronized boolean append( TemplateGateList tgl )
	{
		
		if ( queue.size() < maxQueueSize ) {
			queue.add( tgl );
			
			client.notifyReader();
			
			return true;
		}
		else {
			client.notifyReader();
			
			return false;
		}
	}
	
	public synchronized TemplateGateList getAndRemoveTemplateGateList()
	{
		if ( !queue.isEmpty() ) {
			TemplateGateList tgl = queue.remove( 0 );
			
			client.notifyReader();
			
			return tgl;
		}
		else {
			client.notifyReader();
			
			return null;
		}
	}
	
	public synchronized void reset()
	{ queue.clear(); }
	
	public synchronized boolean isQueueFull()
	{
		if ( queue.size() >= maxQueueSize )
			return true;
		else
			return false;
	}
}
