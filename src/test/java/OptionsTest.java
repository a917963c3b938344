import static org.junit.Assert.*;

import java.awt.List;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Jobs 9 and 10: the Options window, the cookie it saves, and the applet held while it is open. */
public class OptionsTest
{
	static final String SEP = AppletHarness.SEP;

	@After
	public void tearDown () throws Exception
	{
		AppletHarness.closeAll ();
	}

	static OptionsFrame openOptions (NetDiscovery applet) throws Exception
	{
		AppletHarness.press (applet.m_optionsButton);
		OptionsFrame options = AppletHarness.showing (OptionsFrame.class);
		assertNotNull (options);
		return options;
	}

	static void assertItems (List list, String... items)
	{
		assertEquals (Arrays.asList (items), Arrays.asList (list.getItems ()));
	}

	@Test
	public void optionsWindowShowsTheSavedCookie () throws Exception
	{
		NetDiscovery applet = AppletHarness.open ("TO=2000" + SEP + "RT=2" + SEP + "PT=8080" + SEP
			+ "TN=telnet -l root <address>" + SEP, true);

		OptionsFrame options = openOptions (applet);

		assertEquals ("2 seconds", options.m_timeoutChoice.getSelectedItem ());
		assertEquals ("2", options.m_retryChoice.getSelectedItem ());
		assertEquals ("8080", options.m_portField.getText ());
		assertEquals ("telnet -l root <address>", options.m_telnetField.getText ());
		assertTrue (options.m_telnetField.isVisible ());
	}

	@Test
	public void customListKeepsOneOfEachWithMulticastOnTop () throws Exception
	{
		final OptionsFrame options = openOptions (AppletHarness.open ("TO=500" + SEP, false));

		AppletHarness.press (options.m_addButton);
		AppletHarness.choose (options.m_methodCombo, 1);
		assertTrue (options.m_addressField.isEnabled ());
		AppletHarness.enter (options.m_addressField, "127.0.0.255");
		AppletHarness.choose (options.m_methodCombo, 0);
		AppletHarness.press (options.m_addButton);
		assertItems (options.m_searchList, "local", "127.0.0.255");

		AppletHarness.choose (options.m_methodCombo, 2);
		assertTrue (options.m_hopcountField.isEnabled ());
		AppletHarness.onEdt (() -> options.m_hopcountField.setText ("3"));
		AppletHarness.press (options.m_addButton);
		AppletHarness.onEdt (() -> options.m_hopcountField.setText ("4"));
		AppletHarness.press (options.m_addButton);
		assertItems (options.m_searchList, "mcast:4", "local", "127.0.0.255");

		AppletHarness.onEdt (() -> options.m_searchList.select (1));
		AppletHarness.press (options.m_removeButton);
		assertItems (options.m_searchList, "mcast:4", "127.0.0.255");
		AppletHarness.press (options.m_clearAllButton);
		assertItems (options.m_searchList);
	}

	@Test
	public void resetButtonsRestoreTheDefaults () throws Exception
	{
		final OptionsFrame options = openOptions (AppletHarness.open ("TO=8000" + SEP + "RT=3" + SEP
			+ "PT=8080" + SEP + "TN=telnet <address>" + SEP, false));

		AppletHarness.press (options.m_genResetButton);
		assertEquals ("1 second", options.m_timeoutChoice.getSelectedItem ());
		assertEquals ("1", options.m_retryChoice.getSelectedItem ());
		assertEquals ("80", options.m_portField.getText ());
		assertEquals ("xterm -e telnet <address>", options.m_telnetField.getText ());

		assertFalse (options.m_adminField.isEnabled ());
		AppletHarness.tick (options.m_adminCheckbox, true);
		assertTrue (options.m_adminField.isEnabled ());
		assertTrue (options.m_passwordField.isEnabled ());
		assertTrue (options.m_fileField.isEnabled ());
		AppletHarness.press (options.m_logResetButton);
		assertFalse (options.m_adminCheckbox.getState ());
		assertFalse (options.m_passwordField.isEnabled ());
		assertEquals ("admin", options.m_adminField.getText ());
		assertEquals ("LOGIN.htm", options.m_fileField.getText ());
	}

	@Test
	public void saveWritesTheCookieAndAppliesItAtOnce () throws Exception
	{
		PrinterStandIn printers = AppletHarness.printers (SearchTest.OFFICE, SearchTest.OTHER_VENDOR);
		NetDiscovery applet = AppletHarness.open ("TO=500" + SEP, false);
		final OptionsFrame options = openOptions (applet);
		AppletHarness.choose (options.m_retryChoice, 1);
		AppletHarness.tick (options.m_adminCheckbox, true);
		AppletHarness.onEdt (() -> {
			options.m_portField.setText ("8081");
			options.m_adminField.setText ("admin");
			options.m_passwordField.setText ("secret");
			options.m_fileField.setText ("status.htm");
		});
		AppletHarness.press (options.m_addButton);

		AppletHarness.press (options.m_saveButton);

		assertFalse (options.isVisible ());
		assertEquals ("TO=500" + SEP + "RT=2" + SEP + "PT=8081" + SEP + "TN=" + options.m_telnetField.getText () + SEP
			+ "LI=1" + SEP + "AD=admin" + SEP + "PW=secret" + SEP + "FN=status.htm" + SEP + "LS=local" + SEP,
			AppletHarness.cookie ());
		AppletHarness.press (applet.m_searchButton);
		// two rounds: the other vendor's device, never listed, answers both
		assertEquals (1 + 2, printers.replyCount ());
		AppletHarness.clickRow (applet, 0);
		assertTrue (AppletHarness.printed ("bottom http://admin:secret@127.0.0.2:8081/status.htm"));

		OptionsFrame reopened = openOptions (applet);
		assertEquals ("8081", reopened.m_portField.getText ());
		assertTrue (reopened.m_adminCheckbox.getState ());
		assertItems (reopened.m_searchList, "local");
	}

	@Test
	public void cancelAndClosingKeepTheFormerSettings () throws Exception
	{
		AppletHarness.printers (SearchTest.OFFICE);
		NetDiscovery applet = AppletHarness.open ("TO=500" + SEP, false);
		AppletHarness.press (applet.m_searchButton);
		String saved = AppletHarness.cookie ();

		final OptionsFrame options = openOptions (applet);
		AppletHarness.onEdt (() -> options.m_portField.setText ("9999"));
		AppletHarness.press (options.m_cancelButton);
		assertFalse (options.isVisible ());

		assertEquals ("80", openOptions (applet).m_portField.getText ());
		AppletHarness.onEdt (() -> options.m_portField.setText ("9999"));
		AppletHarness.closeWindow (options);
		assertFalse (options.isVisible ());

		assertEquals (saved, AppletHarness.cookie ());
		AppletHarness.clickRow (applet, 0);
		assertTrue (AppletHarness.printed ("bottom http://127.0.0.2:80"));
	}

	@Test
	public void whileOpenTheAppletOnlyBringsTheWindowBack () throws Exception
	{
		final NetDiscovery applet = AppletHarness.open ("TO=500" + SEP, false);
		AppletHarness.choose (applet.m_methodCombo, NetDiscovery.ADDRESSSEARCH);
		final OptionsFrame options = openOptions (applet);

		assertFalse (applet.m_searchButton.isEnabled ());
		assertFalse (applet.m_addressField.isEnabled ());
		assertFalse (applet.m_multiList.isEnabled ());
		AppletHarness.onEdt (() -> options.setVisible (false));
		AppletHarness.click (AppletHarness.logo (applet), 5, 5);
		assertTrue (options.isVisible ());
		assertFalse (AppletHarness.printed ("bottom http://www.vendor.example"));

		AppletHarness.press (options.m_cancelButton);
		assertTrue (applet.m_searchButton.isEnabled ());
		assertTrue (applet.m_addressField.isEnabled ());
		assertFalse (applet.m_hopcountField.isEnabled ());
		assertTrue (applet.m_multiList.isEnabled ());
	}
}
