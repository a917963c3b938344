import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Job 1 and 14: the applet started by the browser; this class runs in a JVM of its own, with no cookie. */
public class StartTest
{
	@After
	public void tearDown () throws Exception
	{
		AppletHarness.closeAll ();
	}

	@Test
	public void startWithoutCookieOffersEveryMethodAndWritesTheDefaultCookie () throws Exception
	{
		NetDiscovery applet = AppletHarness.open (null, false);

		assertEquals (4, applet.m_methodCombo.getItemCount ());
		assertEquals ("Custom Options", applet.m_methodCombo.getItem (3));
		assertEquals ("Local Subnet", applet.m_methodCombo.getSelectedItem ());
		assertTrue (applet.m_optionsButton.isVisible ());
		assertFalse (applet.m_telnetButton.isVisible ());
		assertEquals ("Ready...", applet.m_statusLabel.getText ());
		String def = NetDiscovery.DEF_COOKIE;
		assertEquals (def.substring (0, def.indexOf (';')), AppletHarness.cookie ());
	}

	@Test
	public void withoutCookieSupportCustomOptionsAndOptionsGoAway () throws Exception
	{
		System.setProperty ("browser.cookies", "off");
		NetDiscovery applet = AppletHarness.open (null, true);

		assertEquals (3, applet.m_methodCombo.getItemCount ());
		assertFalse (applet.m_optionsButton.isVisible ());
		assertTrue (applet.m_telnetButton.isVisible ());
	}

	@Test
	public void appletInfoAndSizeFitTheListToTheHeight () throws Exception
	{
		final NetDiscovery applet = AppletHarness.open (null, false);
		assertEquals ("Printer Finder Applet, version 1.10, Copyright 2000, Sample Corp.", applet.getAppletInfo ());

		AppletHarness.onEdt (() -> applet.setSize (800, 100));
		assertEquals (800, applet.getWidth ());
		assertEquals (88, applet.m_multiList.getHeight ());
		AppletHarness.onEdt (() -> applet.setSize (800, 40));
		assertEquals (55, applet.m_multiList.getHeight ());
		AppletHarness.onEdt (() -> applet.setSize (800, 400));
		assertEquals (168, applet.m_multiList.getHeight ());
	}
}
