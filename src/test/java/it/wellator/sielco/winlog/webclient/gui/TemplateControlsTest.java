/*
 * Builds each control the way the client does. An sObj XML string, fixed at position 0,0 and size
 * 40x40, is parsed, turned into a template component by WLTemplateComponentFactory, then into a
 * Swing component by GUIComponentFactory. Each test feeds it the two-gate list and calls its
 * listener methods directly instead of posting events. It then checks the text, visibility,
 * painted pixels or what landed in the write queue. Before each test, a LoginManager with no user
 * is set and SafeComClient's queue is swapped for a local one, so writes can be read back.
 */
package it.wellator.sielco.winlog.webclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.wellator.sielco.safecom.SafeComClient;
import it.wellator.sielco.safecom.WinlogWriteQueue;
import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.LoginManager;
import it.wellator.sielco.winlog.webclient.enumerations.GaugeStyle;
import it.wellator.sielco.winlog.webclient.enumerations.MessageType;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;
import it.wellator.sielco.winlog.webclient.vo.WLTemplateComponentFactory;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

import org.jdom.input.SAXBuilder;
import org.junit.Before;
import org.junit.Test;

/**
 * The template controls built from template objects, fed a gate list and driven as the user drives them.
 */
public class TemplateControlsTest {

	/**
	 * Fields are rebuilt for every test, so each test starts from gates with their default values;
	 * the gate numbers in the tags are positions in this list, 0 for Pump and 1 for Level, not the
	 * gate ids.
	 */
	private final DigitGate pump = new DigitGate("Pump", 2);
	private final NumericGate level = new NumericGate("Level", 1);
	private final ArrayList<TemplateGate> gates = new ArrayList<TemplateGate>(Arrays.<TemplateGate>asList(pump, level));
	private final WinlogWriteQueue writes = new WinlogWriteQueue(10);

	@Before
	public void noUserAndAnEmptyWriteQueue() throws Exception {
		AppClientCore.getInstance().setLoginManager(new LoginManager());
		// the queue the running client makes; here nothing sends it
		Field queue = SafeComClient.class.getDeclaredField("writeQueueManager");
		// The field is private; replacing it on the SafeComClient singleton affects every later
		// test in the same JVM.
		queue.setAccessible(true);
		queue.set(SafeComClient.getInstance(), writes);
	}

	private static <T extends JComponent> T make(Class<T> type, String tags) throws Exception {
		// The cast throws ClassCastException if the factory picks another control class for the
		// given Object and Style, which checks that mapping as well.
		return type.cast(GUIComponentFactory.createGUIComponent(new WLTemplateComponentFactory().createComponent(new SAXBuilder()
				.build(new StringReader("<sObj><Pos>0,0</Pos><Size>40,40</Size>" + tags + "</sObj>")).getRootElement()), null));
	}

	private static MouseEvent mouse(JComponent c, int id) {
		// A single click at 0,0 with no modifiers and no popup trigger; the id chooses between
		// press and click.
		return new MouseEvent(c, id, 0, 0, 1, 1, 1, false);
	}

	private static KeyEvent type(SielcoWebClientJEdit edit, char c) {
		// Calls keyTyped directly and returns the event, since a consumed event is how the edit
		// rejects a character.
		KeyEvent key = new KeyEvent(edit, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
		edit.keyTyped(key);
		return key;
	}

	private TemplateGate written() {
		// Takes and clears the queued list and returns its first gate; the call fails when nothing
		// was queued, because the list is then null.
		return writes.getAndRemoveTemplateGateList().getTemplateGates().get(0);
	}

	@Test
	public void aClickOnARadioButtonOrCheckboxDisabledForTheUserWritesNothing() throws Exception {
		// Access 1 while the LoginManager holds no permission, so both controls are disabled for
		// this user.
		SielcoWebClientJRadioButton radio = make(SielcoWebClientJRadioButton.class, "<Object>RadioBtn</Object><OnMask>0,1,1</OnMask><Access>1</Access>");
		SielcoWebClientJTristateCheckbox check = make(SielcoWebClientJTristateCheckbox.class, "<Object>CheckBox</Object><OnMask>0,1,1</OnMask><Access>1</Access>");
		radio.update(gates);
		check.update(gates);
		radio.mouseClicked(mouse(radio, MouseEvent.MOUSE_CLICKED));
		check.mouseClicked(mouse(check, MouseEvent.MOUSE_CLICKED));
		assertNull(writes.getAndRemoveTemplateGateList());
	}

	@Test
	public void aRadioButtonOnADigitalGateWritesTheValueItDoesNotHold() throws Exception {
		// With Pump true, a click must queue false, the value the button does not hold.
		SielcoWebClientJRadioButton radio = make(SielcoWebClientJRadioButton.class, "<Object>RadioBtn</Object><OnMask>0,1,0</OnMask>");
		pump.setValue(true);
		radio.update(gates);
		radio.mouseClicked(mouse(radio, MouseEvent.MOUSE_CLICKED));
		assertFalse(((DigitGate) written()).getWriteValue());
	}

	/** A NeedApply switch on the Pump gate, in a window, updated and pressed once. */
	private SielcoWebClientJSwitch pressedSwitch() throws Exception {
		// switch3.png: a red OFF, a green ON and a blue device error frame
		SielcoWebClientJSwitch sw = make(SielcoWebClientJSwitch.class, "<Object>Switch</Object><OnMask>0,1,1</OnMask><PBmpFile>switch3.png</PBmpFile><NeedApply>1</NeedApply>");
		// A null layout keeps the 40x40 bounds from the tags; the frame makes the switch
		// displayable for the press and the paint.
		JFrame window = new JFrame();
		window.setLayout(null);
		window.add(sw);
		window.pack();
		sw.update(gates);
		// With NeedApply the press is only held on the control; nothing is queued until an Apply
		// message arrives.
		sw.mousePressed(mouse(sw, MouseEvent.MOUSE_PRESSED));
		return sw;
	}

	@Test
	public void aSwitchThatNeedsApplyWritesItsPressOnApply() throws Exception {
		// Pump is still false, so the queued write carries the pressed state, true.
		pressedSwitch().getMessage(MessageType.Apply, null);
		assertTrue(((DigitGate) written()).getWriteValue());
	}

	@Test
	public void aSwitchPressedAndRestoredShowsItsGateStateAgain() throws Exception {
		SielcoWebClientJSwitch sw = pressedSwitch();
		// Restore drops the held press; the pixel at the centre of the painted 40x40 image must be
		// red, the OFF frame, because Pump is still false.
		sw.getMessage(MessageType.Restore, null);
		BufferedImage shown = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		sw.paint(shown.createGraphics());
		assertEquals(Color.RED.getRGB(), shown.getRGB(20, 20));
	}

	@Test
	public void aPushLikeCheckboxWithoutConditionUpdatesOnATemplateWithoutGates() throws Exception {
		// No OnMask and an empty gate list: the test passes as long as update does not throw.
		make(SielcoWebClientJToggleButton.class, "<Object>CheckBox</Object><Style>PushLike</Style>").update(new ArrayList<TemplateGate>());
	}

	@Test
	public void aNeedApplyEditRestoresTheGateValueAfterLeavingItTwice() throws Exception {
		SielcoWebClientJEdit edit = make(SielcoWebClientJEdit.class, "<Object>Edit</Object><Gate>1</Gate><NeedApply>1</NeedApply>");
		// Level holds 42.5 while the user types 7 and leaves, re-enters and leaves again; Restore
		// must bring back 42.5, so the second focus loss must not make 7 the value to restore.
		level.setValue(42.5);
		edit.updateGatesValues(gates);
		edit.setText("7");
		edit.focusLost(new FocusEvent(edit, FocusEvent.FOCUS_LOST));
		edit.focusGained(new FocusEvent(edit, FocusEvent.FOCUS_GAINED));
		edit.focusLost(new FocusEvent(edit, FocusEvent.FOCUS_LOST));
		edit.getMessage(MessageType.Restore, null);
		assertEquals("42.5", edit.getText());
	}

	@Test
	public void anEmptyNumericEditTakesEnterWithoutFailing() throws Exception {
		SielcoWebClientJEdit edit = make(SielcoWebClientJEdit.class, "<Object>Edit</Object><Gate>1</Gate>");
		edit.updateGatesValues(gates);
		edit.setText("");
		// Enter on empty text in a numeric edit must neither throw nor queue a write.
		type(edit, '\n');
		assertNull(writes.getAndRemoveTemplateGateList());
	}

	@Test
	public void aDigitEditTakesASecondDigitOnlyInPlaceOfASelectedOne() throws Exception {
		SielcoWebClientJEdit edit = make(SielcoWebClientJEdit.class, "<Object>Edit</Object><Gate>0</Gate>");
		edit.updateGatesValues(gates);
		// On the digital gate a second digit beside the one shown is consumed, that is rejected;
		// once the text is selected, the same key replaces it and passes.
		assertTrue(type(edit, '1').isConsumed());
		edit.selectAll();
		assertFalse(type(edit, '1').isConsumed());
	}

	@Test
	public void aRejectedKeyLeavesANeedApplyEditFollowingItsGate() throws Exception {
		SielcoWebClientJEdit edit = make(SielcoWebClientJEdit.class, "<Object>Edit</Object><Gate>1</Gate><NeedApply>1</NeedApply>");
		edit.updateGatesValues(gates);
		// 'a' is rejected in the numeric edit, and the edit must still take the next gate value,
		// shown as 10.0.
		assertTrue(type(edit, 'a').isConsumed());
		level.setValue(10);
		edit.updateGatesValues(gates);
		assertEquals("10.0", edit.getText());
		// Backspace, also consumed, has deleted a digit: that edit waits for Apply
		edit.setText("10.");
		type(edit, '\b');
		edit.updateGatesValues(gates);
		// Unlike the rejected 'a', the backspace left local text, so the update must not overwrite
		// "10.".
		assertEquals("10.", edit.getText());
	}

	@Test
	public void anUpDownWhoseShowConditionHoldsIsShown() throws Exception {
		// Pump is at index 0; with it true, the code-6 condition against 1 holds and the control
		// must become visible.
		SielcoWebClientJUpDown upDown = make(SielcoWebClientJUpDown.class, "<Object>UpDown</Object><Gate>1</Gate><Show>0,6,1</Show>");
		pump.setValue(true);
		upDown.update(gates);
		assertTrue(upDown.isVisible());
	}

	@Test
	public void anImageKeepsAnimatingWhenItsStatusHasAShorterCycleTime() throws Exception {
		SielcoWebClientJImage image = make(SielcoWebClientJImage.class, "<Object>Bitmap</Object><Status>1,1,6,1</Status><Status>2,1,6,2</Status>"
				+ "<PBmpFile>1,pump_on.png</PBmpFile><PBmpFile>1,pump_off.png</PBmpFile><PBmpFile>2,pump_on.png</PBmpFile><PBmpFile>2,pump_off.png</PBmpFile>"
				+ "<CycleTime>1,5</CycleTime><CycleTime>2,1</CycleTime>");
		// Status 1 cycles every 5 paints and status 2 every 1; after three paints under status 1,
		// one paint under status 2 must already show its second frame, image component 3 of the
		// four added in order.
		level.setValue(1);
		image.updateStatus(gates);
		for (int i = 0; i < 3; i++)
			image.paintComponent();
		level.setValue(2);
		image.updateStatus(gates);
		image.paintComponent();
		// the second frame of status 2, the last one added
		assertTrue(image.getComponent(3).isVisible());
	}

	/** Paints a 0..100 gauge with a bevel, 104 pixels long and 24 across, at value. */
	private static void paintGauge(GaugeStyle style, boolean horizontal, boolean reverse, int value) {
		// The gauge is painted into a 104x104 image large enough for either orientation; these
		// gauge tests pass only if painting throws nothing, and no pixel is checked.
		JCustomGauge gauge = new JCustomGauge(0, 100);
		gauge.setSize(horizontal ? 104 : 24, horizontal ? 24 : 104);
		gauge.setTypeStyle(style);
		gauge.setHorizontal(horizontal);
		gauge.setReverse(reverse);
		gauge.setBorder3D(1);
		gauge.setBackgroundIcon(new ImageIcon(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)));
		gauge.setValue(value);
		gauge.paintComponent(new BufferedImage(104, 104, BufferedImage.TYPE_INT_RGB).createGraphics());
	}

	@Test
	public void aClipGaugePaintsAFillOfOnePixel() {
		// Value 1 on a 0..100 range gives the smallest non-empty fill.
		paintGauge(GaugeStyle.Clip, true, false, 1);
	}

	@Test
	public void aReverseOrVerticalClipGaugePaintsWhenFull() {
		// Full value in the reverse and vertical directions, the cases that differ from the plain
		// horizontal one.
		paintGauge(GaugeStyle.Clip, true, true, 100);
		paintGauge(GaugeStyle.Clip, false, false, 100);
		paintGauge(GaugeStyle.Clip, false, true, 100);
	}

	@Test
	public void aVerticalStretchGaugePaintsAFillAsLongAsItsBorder() {
		// A small value with vertical stretch, plain and reversed.
		paintGauge(GaugeStyle.Stretch, false, false, 4);
		paintGauge(GaugeStyle.Stretch, false, true, 4);
	}
}
