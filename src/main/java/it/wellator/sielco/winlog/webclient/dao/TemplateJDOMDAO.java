/*
 * Opens a template from the class path, parses it into a JDOM Document and closes the stream
 * afterwards.
 */
package it.wellator.sielco.winlog.webclient.dao;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads template XML documents with JDOM.
 */
public class TemplateJDOMDAO
	{
//---------------------------- Public Methods
	/**
	 * Reads the class path resource "templateName.xml", like every other project file.
	 * 
	 * @throws FileNotFoundException if there is no such resource
	 */
	public Document readTemplate(String templateName) throws JDOMException, IOException
		{
		// The name is resolved from the class path root: for example, "main" reads main.xml.
		InputStream xmlStream=this.getClass().getClassLoader().getResourceAsStream(templateName+".xml");
		if(xmlStream==null) throw new FileNotFoundException(templateName+".xml");
		try
			{
			return new SAXBuilder().build(xmlStream);
			}
		finally
			{
			// Runs whether parsing succeeds or throws; build has read the whole stream before it
			// returns.
			xmlStream.close();
			}
		}
	}
