/*
 * Static helpers for the client's I/O and threading code: reflective closing, selector polls and
 * sleeps that do not throw, iterator removal and UTF-8 decoding.
 */
package it.wellator.sielco.safecom;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.charset.Charset;
import java.util.Iterator;

// This class contains a collection of tools used by SafeCOMClient logic

public class SafeComTools
{
	public static final int COMMAND_QUIT = 0;
	
	/**
	 * Calls a public no-argument close by reflection and prints any failure rather than throwing
	 * it. Always returns null so callers can write x = close(x).
	 */
	@SuppressWarnings("unchecked")
	public static <T> T close(Object o)
	{		
		try
		{
			Method m = o.getClass().getMethod("close");
			m.invoke(o);
		}
		catch(Exception e)
		{
			System.err.println("[SAFECOMTOOL] Close threw an unexpected exception");
			e.printStackTrace();
		}
		return (T)null;
	}
	
	/**
	 * Returns the IOException instead of throwing it, or null on success.
	 */
	public static Exception selectNow(Selector selector)
	{
		try
		{
			selector.selectNow();
			return null;
		}
		catch(IOException e)
		{
			return e;
		}
	}
	
	public static boolean pause(long msec)
	{
		try
		{
			Thread.sleep(msec);
			return false;
		}
		catch(InterruptedException e)
		{ return true; }
	}
	
	public static <T> T getAndRemove(Iterator<T> iterator)
	{
		T value = iterator.next();
		iterator.remove();
		return value;
	}
	
	public static String decode(ByteBuffer data)
	{
		return Charset.forName("utf-8").decode(data).toString();
	}
}
