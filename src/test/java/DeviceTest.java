import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 7, 8, 11, 12 and 13: opening a listed device, Telnet and the command window, Help, logo, debug line. */
public class DeviceTest
{
	static final String SEP = AppletHarness.SEP;

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder ();

	@After
	public void tearDown () throws Exception
	{
		AppletHarness.closeAll ();
	}

	/** Starts the applet with that cookie beside the devices given, and searches the local subnet. */
	private NetDiscovery found (String cookie, boolean telnetSupport, String... devices) throws Exception
	{
		AppletHarness.printers (devices);
		NetDiscovery applet = AppletHarness.open (cookie, telnetSupport);
		AppletHarness.press (applet.m_searchButton);
		assertEquals (devices.length, applet.m_multiList.getNumberOfRows ());
		return applet;
	}

	/** A telnet command that leaves a file named after the device's address, and that file. */
	private String touchCommand ()
	{
		return "touch " + m_folder.getRoot () + "/<address>";
	}

	private static boolean appears (File file) throws InterruptedException
	{
		for (int n = 0; n < 50 && !file.exists (); n++)
			Thread.sleep (100);
		return file.exists ();
	}

	@Test
	public void selectingARowOpensTheDevicePage () throws Exception
	{
		NetDiscovery applet = found ("TO=500" + SEP, true, SearchTest.OFFICE);

		AppletHarness.clickRow (applet, 0);
		assertTrue (AppletHarness.printed ("bottom http://127.0.0.2:80"));
		assertTrue (applet.m_telnetButton.isEnabled ());

		AppletHarness.tick (applet.m_newWinCheckbox, true);
		AppletHarness.clickRow (applet, 0);
		assertTrue (AppletHarness.printed ("_blank http://127.0.0.2:80"));
	}

	@Test
	public void automaticLoginWithAnEmptyPasswordSaysInvalid () throws Exception
	{
		NetDiscovery applet = found ("TO=500" + SEP + "LI=1" + SEP + "AD=admin" + SEP + "PW=" + SEP
			+ "FN=/status.htm" + SEP, false, SearchTest.OFFICE);

		AppletHarness.clickRow (applet, 0);

		assertTrue (AppletHarness.printed ("status: Invalid Login/Password : admin:"));
		assertTrue (AppletHarness.printed ("bottom http://127.0.0.2:80/status.htm"));
	}

	@Test
	public void deviceWithoutHttpRunsTheTelnetCommand () throws Exception
	{
		NetDiscovery applet = found ("TO=500" + SEP + "TN=" + touchCommand () + SEP, false,
			"127.0.0.4,4662,Telnet Box,1,2831");
		assertEquals ("4662 ", applet.m_multiList.getCellText (0, 1));

		AppletHarness.clickRow (applet, 0);

		assertTrue (appears (new File (m_folder.getRoot (), "127.0.0.4")));
		assertTrue (AppletHarness.printed ("status: Http not supported on device. : Telnet session launched."));
		assertFalse (AppletHarness.printed ("bottom http://127.0.0.4:80"));
	}

	@Test
	public void telnetButtonRunsTheCommandForTheSelectedDevice () throws Exception
	{
		NetDiscovery applet = found ("TO=500" + SEP + "TN=" + touchCommand () + SEP, true, SearchTest.OFFICE);
		AppletHarness.clickRow (applet, 0);

		AppletHarness.press (applet.m_telnetButton);

		assertTrue (appears (new File (m_folder.getRoot (), "127.0.0.2")));
		assertNull (AppletHarness.showing (CmdFrame.class));
		assertEquals (-1, applet.m_multiList.getSelectedRow ());
		assertFalse (applet.m_telnetButton.isEnabled ());
	}

	@Test
	public void failingTelnetCommandIsOfferedInTheCommandWindow () throws Exception
	{
		NetDiscovery applet = found ("TO=500" + SEP + "TN=no-such-command <address>" + SEP, true, SearchTest.OFFICE);
		AppletHarness.clickRow (applet, 0);
		AppletHarness.press (applet.m_telnetButton);

		final CmdFrame command = AppletHarness.showing (CmdFrame.class);
		assertNotNull (command);
		assertEquals ("Command Failed", applet.m_statusLabel.getText ());
		assertEquals ("no-such-command 127.0.0.2", command.m_textField.getText ());
		assertFalse (applet.m_searchButton.isEnabled ());
		AppletHarness.onEdt (() -> command.m_textField.setText ("touch " + m_folder.getRoot () + "/closed"));
		AppletHarness.closeWindow (command);
		assertFalse (command.isVisible ());
		assertTrue (applet.m_searchButton.isEnabled ());
		assertTrue (applet.m_multiList.isEnabled ());

		AppletHarness.clickRow (applet, 0);
		AppletHarness.press (applet.m_telnetButton);
		AppletHarness.enter (command.m_textField, "touch " + m_folder.getRoot () + "/edited");
		assertFalse (command.isVisible ());
		assertTrue (appears (new File (m_folder.getRoot (), "edited")));
		assertFalse (new File (m_folder.getRoot (), "closed").exists ());
	}

	@Test
	public void withCookiesOffTelnetOpensTheCommandWindow () throws Exception
	{
		System.setProperty ("browser.cookies", "off");
		NetDiscovery applet = found (null, true, SearchTest.OFFICE);
		AppletHarness.clickRow (applet, 0);
		AppletHarness.press (applet.m_telnetButton);

		final CmdFrame command = AppletHarness.showing (CmdFrame.class);
		assertNotNull (command);
		assertEquals ("xterm -e telnet 127.0.0.2", command.m_textField.getText ());
		AppletHarness.onEdt (() -> command.m_textField.setText ("touch " + m_folder.getRoot () + "/ok"));
		AppletHarness.press (command.m_okButton);
		assertTrue (appears (new File (m_folder.getRoot (), "ok")));
	}

	@Test
	public void helpAndLogoShowTheirPagesInTheBottomFrame () throws Exception
	{
		NetDiscovery applet = AppletHarness.open ("TO=500" + SEP, false);

		AppletHarness.press (applet.m_helpButton);
		assertEquals ("Printer Finder Applet 1.10", applet.m_statusLabel.getText ());
		String info = applet.m_exStatusLabel.getText ();
		assertTrue (info, info.startsWith ("Copyright 2000, Sample Corp. (OS:" + System.getProperty ("os.name")));
		assertTrue (info, info.contains ("JVM:" + System.getProperty ("java.vendor")));
		assertTrue (AppletHarness.printed ("bottom " + new File ("src/main/web/help.htm").getAbsoluteFile ().toURI ().toURL ()));

		AppletHarness.click (AppletHarness.logo (applet), 5, 5);
		assertTrue (AppletHarness.printed ("bottom http://www.vendor.example"));
	}

	@Test
	public void typingDBGOnHelpShowsTheDebugLine () throws Exception
	{
		NetDiscovery applet = AppletHarness.open ("TO=500" + SEP, false);
		assertFalse (applet.m_debugLabel.isVisible ());

		AppletHarness.type (applet.m_helpButton, "DBG");
		assertTrue (applet.m_debugLabel.isVisible ());

		AppletHarness.press (applet.m_optionsButton);
		assertEquals (AppletHarness.cookie (), applet.m_debugLabel.getText ());
	}
}
