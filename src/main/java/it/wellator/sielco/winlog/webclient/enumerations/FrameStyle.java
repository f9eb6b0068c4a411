/*
 * Seven frame border styles in declaration order, Piatto first.
 */
package it.wellator.sielco.winlog.webclient.enumerations;

public enum FrameStyle {
	Piatto,
	RilievoSottile,
	BassorilievoSottile,
	CorniceRialzata,
	CorniceScavata,
	RilievoMedio,
	BassorilievoMedio;
}
