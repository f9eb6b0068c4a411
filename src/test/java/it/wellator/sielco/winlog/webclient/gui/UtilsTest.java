/*
 * Checks Utils.enableObj and Utils.showObj against a two-gate list. enableObj takes the access
 * mask as its last argument and reads the user's permission from the LoginManager set on
 * AppClientCore, so each assertion depends on the setPermission call before it.
 */
package it.wellator.sielco.winlog.webclient.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.wellator.sielco.winlog.webclient.AppClientCore;
import it.wellator.sielco.winlog.webclient.LoginManager;
import it.wellator.sielco.winlog.webclient.vo.DigitGate;
import it.wellator.sielco.winlog.webclient.vo.EnableCondition;
import it.wellator.sielco.winlog.webclient.vo.NumericGate;
import it.wellator.sielco.winlog.webclient.vo.ShowCondition;
import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class UtilsTest {

	private final DigitGate pump = new DigitGate("Pump", 2);
	private final NumericGate level = new NumericGate("Level", 1);
	private final ArrayList<TemplateGate> gates = new ArrayList<TemplateGate>(Arrays.<TemplateGate>asList(pump, level));

	@Test
	public void theUserMustHoldEveryAccessBitBeforeTheEnableConditionsCount() {
		LoginManager login = new LoginManager();
		AppClientCore.getInstance().setLoginManager(login);
		ArrayList<EnableCondition> none = new ArrayList<EnableCondition>();
		ArrayList<EnableCondition> pumpOn = new ArrayList<EnableCondition>(Arrays.asList(new EnableCondition("0,6,1")));

		// With access 0 the result is true even though the pump condition does not hold yet.
		assertTrue(Utils.enableObj(gates, pumpOn, 0));
		// Access 5 is binary 101: permission 4 (100) lacks bit 0, so it fails; 7 (111) holds both
		// bits and passes.
		assertFalse(Utils.enableObj(gates, none, 5));
		login.setPermission(4);
		assertFalse(Utils.enableObj(gates, none, 5));
		login.setPermission(7);
		assertTrue(Utils.enableObj(gates, none, 5));
		// Once the access bits are held, the enable condition decides: false while Pump is false,
		// true after it is set.
		assertFalse(Utils.enableObj(gates, pumpOn, 5));
		pump.setValue(true);
		assertTrue(Utils.enableObj(gates, pumpOn, 5));
		// a login or logout still waiting for the server grants nothing
		login.setPermission(-1);
		assertFalse(Utils.enableObj(gates, none, 5));
		login.setPermission(-2);
		// -2 grants nothing even for access 4, a mask that permission 4 or 7 would satisfy.
		assertFalse(Utils.enableObj(gates, none, 4));
	}

	@Test
	public void anyShowConditionThatHoldsShowsTheObject() {
		ArrayList<ShowCondition> shows = new ArrayList<ShowCondition>(Arrays.asList(new ShowCondition("0,6,1"), new ShowCondition("1,3,10")));
		// An empty list shows the object; a non-empty list shows it when any one condition holds.
		assertTrue(Utils.showObj(gates, new ArrayList<ShowCondition>()));
		assertFalse(Utils.showObj(gates, shows));
		level.setValue(11);
		// Level at 11 makes the second condition hold while the first still fails.
		assertTrue(Utils.showObj(gates, shows));
	}
}
