/*
 * Exercises ShowCondition.isCondition on single gates. Each condition string gives a gate index, a
 * test code and an operand. The tests cover codes of 100 and above, bit masks with X, the
 * device-status code, and text comparison on StringGate.
 */
package it.wellator.sielco.winlog.webclient.vo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatusConditionTest {

	@Test
	public void aCodeFromHundredIsTheNegatedTest() {
		NumericGate gate = new NumericGate("Level", 1);
		gate.setValue(3);
		assertTrue(new ShowCondition("0,6,3").isCondition(gate));
		// Code 106 gives the opposite of code 6: false at value 3, true at 4.
		assertFalse(new ShowCondition("0,106,3").isCondition(gate));
		assertTrue(new ShowCondition("0,106,4").isCondition(gate));
	}

	@Test
	public void bitwiseEqualSkipsTheBitsMarkedX() {
		NumericGate gate = new NumericGate("Mode", 5);
		// Of the 32 mask characters only the last and third-to-last are fixed at 1, so bits 0 and
		// 2 must be set: 5 (101) and 7 (111) match, 4 (100) lacks bit 0.
		ShowCondition lowBits = new ShowCondition("0,13,XXXXXXXXXXXXXXXXXXXXXXXXXXXXX1X1");
		gate.setValue(5);
		assertTrue(lowBits.isCondition(gate));
		gate.setValue(7);
		assertTrue(lowBits.isCondition(gate));
		gate.setValue(4);
		assertFalse(lowBits.isCondition(gate));
	}

	@Test
	public void noCommunicationFollowsTheDeviceStatusBit() {
		DigitGate gate = new DigitGate("Pump", 2);
		ShowCondition noCommunication = new ShowCondition("0,1,0");
		assertFalse(noCommunication.isCondition(gate));
		// Setting bit 8 of the gate status is what makes code 1 hold on a gate whose value is
		// unchanged.
		gate.setGateStatus(1 << 8);
		assertTrue(noCommunication.isCondition(gate));
	}

	@Test
	public void stringGatesCompareAsText() {
		StringGate gate = new StringGate("Message", 4);
		gate.setValue("OPEN");
		assertTrue(new ShowCondition("0,6,OPEN").isCondition(gate));
		assertFalse(new ShowCondition("0,7,OPEN").isCondition(gate));
	}

	@Test
	public void stringGatesCompareANumericValueAsText() {
		StringGate gate = new StringGate("Message", 4);
		gate.setValue("5");
		// The operand 5 reads as a number, but against a StringGate it still compares as the text
		// "5".
		assertTrue(new ShowCondition("0,6,5").isCondition(gate));
	}
}
