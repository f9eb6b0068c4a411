package it.wellator.sielco.winlog.webclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;

import org.junit.Test;

public class GUICreatorTest {

	@Test
	public void aWindowSizeOutOfRangeOrMalformedFallsBackToAuto() {
		GUICreator gui = GUICreator.getInstance("Sizes");
		gui.setFrameDimension("1024x768");
		assertEquals(new Dimension(1024, 768), gui.getFrameDimension());
		gui.setFrameDimension("2800x600");
		assertNull(gui.getFrameDimension());
		gui.setFrameDimension("fullscreen");
		assertEquals(new Dimension(800, 600), gui.getFrameDimension());
		gui.setFrameDimension("800x");
		assertNull(gui.getFrameDimension());
	}
}
