/*
 * Pairs a gate with a client id and turns the gate alone into Java-serialized bytes and back. The
 * one-argument constructor uses client id 0, which isForClient compares exactly. setGateValue
 * casts the new value to the type that matches the gate's class and leaves gates of other classes
 * unchanged.
 */
package it.wellator.sielco.safecom;

import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.StringGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class TemplateGateWrapper implements Serializable
{

	private static final long serialVersionUID = -5187652676537570036L;
	private long clientId = 0;
	private TemplateGate tg = null;
	
	public TemplateGateWrapper(long clientId, TemplateGate tg)
	{
		this.clientId = clientId;
		this.tg = tg;
	}
	
	public TemplateGateWrapper(TemplateGate tg)
	{
		this.clientId = 0;
		this.tg = tg;
	}
	
	public boolean isForClient(long clientId)
	{
		if ( this.clientId == clientId )
			return true;
		else
			return false;
	}
	
	public TemplateGate getTemplateGate() { return tg; }
	
	/**
	 * newValue must be a String, Double or Boolean to match a StringGate, NumericGate or
	 * DigitGate; any other type throws ClassCastException.
	 */
	public void setGateValue(Object newValue)
	{
		if ( tg instanceof StringGate )
			((StringGate)tg).setValue( (String)newValue );
		else if ( tg instanceof NumericGate )
			((NumericGate)tg).setValue( (Double)newValue );
		else if ( tg instanceof DigitGate )
			((DigitGate)tg).setValue( (Boolean)newValue );
	}
	
	/**
	 * Only the gate is written, not clientId, so a wrapper filled by deserialize keeps the id it
	 * already had.
	 */
	public ByteBuffer serialize() throws IOException
	{
		 ByteArrayOutputStream bstream = new ByteArrayOutputStream();
		 
		 ObjectOutputStream oos = null;
		 oos = new ObjectOutputStream(bstream);
		 
		 oos.writeObject( tg );
		 
		 byte[] bytes = bstream.toByteArray();
		 
		 oos.flush();
		 oos.close();
		 
		 return ByteBuffer.wrap( bytes );
	}
	
	/**
	 * bb must be backed by an accessible array, since bb.array() throws otherwise; the gate read
	 * from it replaces tg and clientId is left unchanged.
	 */
	public void deserialize(ByteBuffer bb) throws IOException, ClassNotFoundException
	{
		ObjectInputStream ois = null;
		
		ByteArrayInputStream bais = new ByteArrayInputStream( bb.array() );
		ois = new ObjectInputStream(bais);
		
		tg = (TemplateGate)ois.readObject();
	}
}
