/*
 * Loads templates by name through TemplateConcreteBO, with a JDOM DAO and
 * WLTemplateComponentFactory, and checks the component tree it returns. One test walks the
 * "alltypes" template: the class of each root child in order, the root's gates, and a few parsed
 * properties per component type. The other test expects an IOException for a name with no file.
 */
package it.wellator.sielco.winlog.webclient.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import it.wellator.sielco.winlog.webclient.dao.TemplateJDOMDAO;
import it.wellator.sielco.winlog.webclient.enumerations.ButtonCommands;
import it.wellator.sielco.winlog.webclient.enumerations.FrameStyle;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.StatusbarStatus;
import it.wellator.sielco.winlog.webclient.vo.WLTemplateComponentFactory;
import it.wellator.sielco.winlog.webclient.vo.template.ButtonComponent;
import it.wellator.sielco.winlog.webclient.vo.template.ChartComponent;
import it.wellator.sielco.winlog.webclient.vo.template.CheckboxComponent;
import it.wellator.sielco.winlog.webclient.vo.template.ComboComponent;
import it.wellator.sielco.winlog.webclient.vo.template.EditComponent;
import it.wellator.sielco.winlog.webclient.vo.template.FrameComponent;
import it.wellator.sielco.winlog.webclient.vo.template.GaugeComponent;
import it.wellator.sielco.winlog.webclient.vo.template.GroupboxComponent;
import it.wellator.sielco.winlog.webclient.vo.template.HistViewComponent;
import it.wellator.sielco.winlog.webclient.vo.template.ImageComponent;
import it.wellator.sielco.winlog.webclient.vo.template.LabelComponent;
import it.wellator.sielco.winlog.webclient.vo.template.LedComponent;
import it.wellator.sielco.winlog.webclient.vo.template.RadioButtonComponent;
import it.wellator.sielco.winlog.webclient.vo.template.RootComponent;
import it.wellator.sielco.winlog.webclient.vo.template.StatusbarComponent;
import it.wellator.sielco.winlog.webclient.vo.template.SwitchComponent;
import it.wellator.sielco.winlog.webclient.vo.template.TemplateComponent;
import it.wellator.sielco.winlog.webclient.vo.template.UpDownComponent;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TemplateConcreteBOTest {

	/**
	 * Builds a fresh BO on each call and returns only the root of its tree; the folder ends in a
	 * backslash and the name has no folder or extension.
	 */
	private static TemplateComponent load(String name) throws Exception {
		return new TemplateConcreteBO("F:\\WLXml\\xml\\", name, new TemplateJDOMDAO(), new WLTemplateComponentFactory()).getTemplateComponents();
	}

	@Test
	public void everyObjectTypeLoadsIntoItsComponent() throws Exception {
		RootComponent root = (RootComponent) load("alltypes");

		// List equality compares by position, so the children must come out in exactly this order;
		// a missing, extra or reordered child fails here, before any property is checked.
		List<Class<?>> expected = Arrays.<Class<?>>asList(ButtonComponent.class, LabelComponent.class, EditComponent.class,
				ImageComponent.class, FrameComponent.class, CheckboxComponent.class, ComboComponent.class, GroupboxComponent.class,
				ChartComponent.class, GaugeComponent.class, StatusbarComponent.class, LedComponent.class, HistViewComponent.class,
				RadioButtonComponent.class, SwitchComponent.class, UpDownComponent.class);
		List<Class<?>> found = new ArrayList<Class<?>>();
		for (TemplateComponent tc : root.getChildren())
			found.add(tc.getClass());
		assertEquals(expected, found);
		// The indices below follow the expected list: 0 button, 1 label, 3 image, 4 frame, 6
		// combo, 7 groupbox, 10 statusbar, 12 histview, 13 radio button.
		List<TemplateComponent> c = root.getChildren();

		// gates of the root, the Gates count skipped
		assertEquals(2, root.getTemplateGates().size());
		assertTrue(root.getTemplateGates().get(0) instanceof NumericGate);
		assertTrue(root.getTemplateGates().get(1) instanceof DigitGate);
		assertEquals(11, root.getTemplateGates().get(1).getGateId());

		ButtonComponent button = (ButtonComponent) c.get(0);
		assertEquals(120, button.getLeft());
		assertEquals(45, button.getTop());
		// Only the first click command is checked: an OpenTemplate whose parameter is the page
		// name "main".
		assertEquals(ButtonCommands.OpenTemplate, button.getClickCommands().get(0).getCommandAction());
		assertEquals("main", button.getClickCommands().get(0).getCommandParam());

		LabelComponent label = (LabelComponent) c.get(1);
		assertEquals(0, label.getGateIndex());
		assertEquals(0, label.getShowList().get(0).getStatusGate());
		assertTrue(label.getMultiline());

		// the blank placeholder of a Bitmap without images is found beside ImageStatus
		assertNotNull(((ImageComponent) c.get(3)).getDefaultImage().get(0));
		assertEquals(FrameStyle.CorniceRialzata, ((FrameComponent) c.get(4)).getFrameStyle());

		ComboComponent combo = (ComboComponent) c.get(6);
		assertEquals("Open", combo.getComboItems().get(0).getTesto());
		assertEquals("Auto", combo.getComboItems().get(1).getTesto());

		// sObj inside an sObj becomes its child
		assertTrue(c.get(7).getChildren().get(0) instanceof ButtonComponent);
		// A button with no nested sObj has an empty child list, not null, since size() is called
		// on it directly.
		assertEquals(0, c.get(0).getChildren().size());

		StatusbarStatus status = ((StatusbarComponent) c.get(10)).getStatusList().get(0);
		assertEquals(0, status.getStatusGate());
		assertEquals(268435455, status.getShowGate());
		// The colours are compared as Color objects, so the parsed values must equal pure red and
		// pure white exactly.
		assertEquals(Color.RED, status.getBackground());
		assertEquals(Color.WHITE, status.getForeground());
		assertEquals("Alarm, pump 1", status.getText());

		assertEquals(1, ((RadioButtonComponent) c.get(13)).getOnCondition().getStatusGate());
		// getColumnSize looks the column up by its title; the Message column was parsed with width
		// 120.
		assertEquals(120, ((HistViewComponent) c.get(12)).getColumnSize("Message"));
	}

	/**
	 * No file of this name exists in the folder, so loading must fail rather than return an empty
	 * tree.
	 */
	@Test(expected = IOException.class)
	public void missingTemplateGivesIOException() throws Exception {
		load("nosuchtemplate");
	}
}
