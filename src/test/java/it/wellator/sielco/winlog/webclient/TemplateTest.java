/*
 * Closing a Template while only a LoginManager is set, before any gate reader exists, must not
 * throw.
 */
package it.wellator.sielco.winlog.webclient;

import org.junit.Test;

public class TemplateTest {

	@Test
	public void aTemplateClosesBeforeTheGatesReaderExists() throws Exception {
		AppClientCore.getInstance().setLoginManager(new LoginManager());
		new Template("nogates").closeTemplate();
	}
}
