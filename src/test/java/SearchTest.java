import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Jobs 2 to 6: the four searches against the printer stand-in, inside the loopback namespace only. */
public class SearchTest
{
	static final String OFFICE = "127.0.0.2,4660,Office Printer";
	static final String LAB_V3 = "127.0.0.3,70000,Lab Printer,3";
	static final String OTHER_VENDOR = "127.0.0.9,4669,Other Vendor,1,,XYZ";

	@After
	public void tearDown () throws Exception
	{
		AppletHarness.closeAll ();
	}

	static void assertRow (NetDiscovery applet, int row, String address, String serial, String name)
	{
		assertEquals (address, applet.m_multiList.getCellText (row, 0));
		assertEquals (serial, applet.m_multiList.getCellText (row, 1));
		assertEquals (name, applet.m_multiList.getCellText (row, 2));
	}

	@Test
	public void localSubnetListsEachSupportedDeviceOnce () throws Exception
	{
		AppletHarness.printers (OFFICE, OTHER_VENDOR, LAB_V3);
		NetDiscovery applet = AppletHarness.open ("TO=500" + AppletHarness.SEP, false);

		AppletHarness.press (applet.m_searchButton);

		assertEquals (2, applet.m_multiList.getNumberOfRows ());
		assertRow (applet, 0, "127.0.0.2", "4660", "Office Printer");
		assertRow (applet, 1, "127.0.0.3", "70000", "Lab Printer");
		assertEquals ("Count: 2 ", applet.m_countLabel.getText ());
		assertEquals ("Search Finished", applet.m_statusLabel.getText ());
		assertEquals ("Begin Search", applet.m_searchButton.getLabel ());
		assertTrue (applet.m_searchButton.isEnabled ());
	}

	@Test
	public void retriesExcludeTheDevicesAlreadyFound () throws Exception
	{
		PrinterStandIn printers = AppletHarness.printers (OFFICE, LAB_V3, OTHER_VENDOR);
		NetDiscovery applet = AppletHarness.open ("TO=500" + AppletHarness.SEP + "RT=2" + AppletHarness.SEP, false);

		AppletHarness.press (applet.m_searchButton);

		assertEquals (2, applet.m_multiList.getNumberOfRows ());
		// the second round is answered only by the device that was not listed
		assertEquals (2 + 2, printers.replyCount ());
	}

	@Test
	public void broadcastUnicastSearchesTheAddressTyped () throws Exception
	{
		PrinterStandIn printers = AppletHarness.printers (OFFICE);
		NetDiscovery applet = AppletHarness.open ("TO=500" + AppletHarness.SEP, false);
		AppletHarness.choose (applet.m_methodCombo, NetDiscovery.ADDRESSSEARCH);

		AppletHarness.enter (applet.m_addressField, "127.0.0.1");
		assertRow (applet, 0, "127.0.0.2", "4660", "Office Printer");
		assertEquals ("Search Finished", applet.m_statusLabel.getText ());

		AppletHarness.enter (applet.m_addressField, "no such printer");
		assertEquals ("Address Exception", applet.m_statusLabel.getText ());
		assertEquals (0, applet.m_multiList.getNumberOfRows ());

		printers.close ();
		AppletHarness.enter (applet.m_addressField, "127.0.0.1");
		assertEquals ("No devices found", applet.m_statusLabel.getText ());
		assertEquals ("Count: 0 ", applet.m_countLabel.getText ());
	}

	@Test
	public void multicastSearchesWithTheTimeToLiveTyped () throws Exception
	{
		AppletHarness.printers (OFFICE, LAB_V3);
		NetDiscovery applet = AppletHarness.open ("TO=500" + AppletHarness.SEP, false);
		AppletHarness.choose (applet.m_methodCombo, NetDiscovery.MULTICAST);
		AppletHarness.onEdt (() -> applet.m_hopcountField.setText ("2"));

		AppletHarness.press (applet.m_searchButton);

		assertEquals (2, applet.m_multiList.getNumberOfRows ());
		assertEquals ("Search Finished", applet.m_statusLabel.getText ());

		// a Time To Live that is no byte fails this search alone; the next one can start
		AppletHarness.onEdt (() -> applet.m_hopcountField.setText ("abc"));
		AppletHarness.press (applet.m_searchButton);
		assertEquals ("Multicast Exception", applet.m_statusLabel.getText ());
		assertEquals ("Begin Search", applet.m_searchButton.getLabel ());
		assertTrue (applet.m_searchButton.isEnabled ());
	}

	@Test
	public void customOptionsWalkTheSavedList () throws Exception
	{
		PrinterStandIn printers = AppletHarness.printers (OFFICE, LAB_V3);
		NetDiscovery applet = AppletHarness.open ("TO=500" + AppletHarness.SEP + "LS=mcast:2,local,127.0.0.1" + AppletHarness.SEP, false);
		AppletHarness.choose (applet.m_methodCombo, 3);

		AppletHarness.press (applet.m_searchButton);

		assertEquals (2, applet.m_multiList.getNumberOfRows ());
		assertEquals ("Search Finished", applet.m_statusLabel.getText ());
		// mcast:2 asked every device; local and the address asked with both excluded
		assertEquals (2, printers.replyCount ());
		assertEquals ("2", applet.m_hopcountField.getText ());

		AppletHarness.closeAll ();
		applet = AppletHarness.open ("TO=500" + AppletHarness.SEP + "LS=" + AppletHarness.SEP, false);
		AppletHarness.choose (applet.m_methodCombo, 3);
		AppletHarness.press (applet.m_searchButton);
		assertEquals ("No Search Options Configured", applet.m_statusLabel.getText ());
	}

	@Test
	public void choosingAMethodEnablesTheFieldsItUses () throws Exception
	{
		NetDiscovery applet = AppletHarness.open ("TO=500" + AppletHarness.SEP, false);

		AppletHarness.choose (applet.m_methodCombo, NetDiscovery.ADDRESSSEARCH);
		assertTrue (applet.m_addressField.isEnabled ());
		assertFalse (applet.m_hopcountField.isEnabled ());
		assertTrue (applet.m_addressField.getText (), applet.m_addressField.getText ().endsWith (".255"));

		AppletHarness.choose (applet.m_methodCombo, NetDiscovery.MULTICAST);
		assertFalse (applet.m_addressField.isEnabled ());
		assertTrue (applet.m_hopcountField.isEnabled ());

		AppletHarness.choose (applet.m_methodCombo, 3);
		assertFalse (applet.m_addressField.isEnabled ());
		assertFalse (applet.m_hopcountField.isEnabled ());
		assertTrue (applet.m_searchButton.isEnabled ());

		AppletHarness.choose (applet.m_methodCombo, NetDiscovery.LOCALSEARCH);
		assertFalse (applet.m_addressField.isEnabled ());
		assertFalse (applet.m_hopcountField.isEnabled ());
		assertEquals ("255.255.255.255", applet.m_addressField.getText ());
	}
}
