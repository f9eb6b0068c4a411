/*
 * Holds string constants for template objects, including the placeholder image that getImages
 * falls back to.
 */
package it.wellator.sielco.winlog.webclient.constants;

public class TemplateObject
	{	

//---------------------------- Class Attributes
	public static final String HISTVIEW_NO_CLASS_FILTER = "(no filter)           ";
	public static final String IMAGE_NO_IMAGE = "trasparent.png";
	}
