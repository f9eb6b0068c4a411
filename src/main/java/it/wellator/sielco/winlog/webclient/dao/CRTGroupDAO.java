/*
 * Looks up a classpath resource named after the group, lowercased with the default locale and
 * suffixed ".crt" (group "Main" gives "main.crt"). It closes that resource if found and returns an
 * empty gate list in every case.
 */
package it.wellator.sielco.winlog.webclient.dao;

import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class CRTGroupDAO
	{
//---------------------------- Public Methods
	public ArrayList<TemplateGate> readGroupGates(String iszGroupName) throws IOException
		{
		ArrayList<TemplateGate> retList=new ArrayList<TemplateGate>(1);
		
		InputStream crtStream=this.getClass().getClassLoader().getResourceAsStream(iszGroupName.toLowerCase(Locale.getDefault())+".crt");
		
		// getResourceAsStream returns null when no resource has that name, and the close is
		// skipped in that case.
		if(crtStream!=null)
			crtStream.close();
		return retList;
		}
	}
