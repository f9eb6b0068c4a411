package it.wellator.sielco.safecom;

import java.util.ArrayList;

/**
 * Bounded FIFO of gate lists. Every access except reset and isQueueFull notifies the client's
 * reader, even when nothing changed.
 */
public class WinlogRequestQueue {
	
	private ArrayList<TemplateGateList> queue = new ArrayList<TemplateGateList>();
	private int maxQueueSize;
	private SafeComClient client = null;
	
	// costruttore
	public WinlogRequestQueue (int size) {
		maxQueueSize = size;
		client = SafeComClient.getInstance();
	}
	
	// inserisce in coda una lista di TemplateGate
	// ritorna TRUE se la lista è stata inserita, FALSE se la coda è piena
	public synchronized boolean append(TemplateGateList tgl) {
		// With maxQueueSize 0 every append fails.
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
		if (queue.isEmpty() == false) {
			
			TemplateGateList tgl = queue.remove(0);
			
			client.notifyReader();
			
			return tgl;
			
		} else {
			
			client.notifyReader();
			
			return null;
			
		}
	}
	
	// ritorna la lista di TGG con index=indice
	// ritorna NULL se non ce n'è nessuna
	public synchronized TemplateGateList getTemplateGateList (int index) {
		if (queue.size() > 0) {
			// Only an empty queue returns null. Any other index outside 0..size-1 throws
			// IndexOutOfBoundsException.
			TemplateGateList tgl = queue.get(index);
			
			client.notifyReader();
			
			return tgl;
		} else {
			client.notifyReader();
			return null;
		}
	}
	
	// rimuove la lista di TGG con indice=index andandola a rimuovere dalla coda
	// ritorna TRUE se l'operazione va a buon fine, FALSE altrimenti
	public synchronized boolean removeTemplateGateList (int index) {
		if (queue.size() > 0) {
			// The same index rule applies here. An empty queue returns false without touching the
			// list.
			queue.remove(index);
			
			client.notifyReader();
			
			return true;
		} else {
			client.notifyReader();
			return false;
		}
	}
	
	// svuota la coda dei comandi
	public synchronized void reset() {
		// Unlike the other operations, clearing does not notify the reader.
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
