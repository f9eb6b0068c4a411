package it.wellator.sielco.safecom;

import java.util.ArrayList;

/**
 * Bounded FIFO of gate lists to be written. Every access except reset and isQueueFull notifies the
 * client's reader.
 */
public class WinlogWriteQueue {
	
	private ArrayList<TemplateGateList> queue = new ArrayList<TemplateGateList>();
	private int maxQueueSize;
	private SafeComClient client = null;
	
	// costruttore
	public WinlogWriteQueue(int size) {
		maxQueueSize = size;
		client = SafeComClient.getInstance();
	}
	
	// inserisce in coda una lista di TemplateGate
	// ritorna TRUE se la lista è stata inserita, FALSE se la coda è piena
	public synchronized boolean append (TemplateGateList tgl) {
		// On a full queue the list is not stored, and the caller gets false.
		if (queue.size() < maxQueueSize) {
			queue.add(tgl);
			client.notifyReader();
			return true;
		} else {
			client.notifyReader();
			return false;
		}
	}
	
	// ritorna la prima lista di TGG nella coda, che viene rimossa dalla coda
	// ritorna NULL se non ce n'è nessuna
	public synchronized TemplateGateList getAndRemoveTemplateGateList() {
		// Lists come out in insertion order, and an empty queue returns null.
		if (queue.size() > 0) {
			TemplateGateList tgl = queue.get(0);
			queue.remove(0);
			client.notifyReader();
			return tgl;
		} else {
			client.notifyReader();
			return null;
		}
	}
	
	// svuota la coda dei comandi
	public synchronized void reset() {
		queue.clear();
	}
	
	// check coda piena
	public synchronized boolean isQueueFull() {
		if (queue.size() >= maxQueueSize) {
			return true;
		} else {
			return false;
		}
	}

}
