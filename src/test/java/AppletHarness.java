import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

import netscape.javascript.JSObject;

/** Starts the applet through the browser stand-in and acts on it as a user's input would. */
class AppletHarness
{
	static final String SEP = "\\\\\\";

	private static PrinterStandIn s_printers;

	/** The tests send broadcast and multicast datagrams: only loopback may be up (netns-run.sh). */
	static void requireLoopbackOnly () throws Exception
	{
		for (NetworkInterface nif : Collections.list (NetworkInterface.getNetworkInterfaces ()))
			if (nif.isUp () && !nif.isLoopback ())
				fail ("interface " + nif.getName () + " is up: run the tests only through netns-run.sh");
	}

	/** Opens the applet as a page would, after storing the cookie given (none: the store as it is). */
	static NetDiscovery open (String cookie, boolean telnetSupport) throws Exception
	{
		requireLoopbackOnly ();
		if (cookie != null)
			document ().setMember ("cookie", cookie);
		AppletBrowser.printed.clear ();
		return AppletBrowser.start (new File ("src/main/web").getAbsoluteFile ().toURI ().toURL (), telnetSupport);
	}

	/** Starts the printer stand-in with those devices, until closeAll (). */
	static PrinterStandIn printers (String... devices) throws Exception
	{
		requireLoopbackOnly ();
		s_printers = new PrinterStandIn (devices);
		new Thread (s_printers).start ();
		return s_printers;
	}

	static JSObject document ()
	{
		return (JSObject) JSObject.getWindow (null).getMember ("document");
	}

	static String cookie ()
	{
		return (String) document ().getMember ("cookie");
	}

	static void onEdt (Runnable r) throws Exception
	{
		EventQueue.invokeAndWait (r);
	}

	static void press (final Button b) throws Exception
	{
		onEdt (() -> b.dispatchEvent (new ActionEvent (b, ActionEvent.ACTION_PERFORMED, b.getLabel ())));
	}

	static void choose (final Choice c, final int index) throws Exception
	{
		onEdt (() -> {
			c.select (index);
			c.dispatchEvent (new ItemEvent (c, ItemEvent.ITEM_STATE_CHANGED, c.getItem (index), ItemEvent.SELECTED));
		});
	}

	static void tick (final Checkbox c, final boolean state) throws Exception
	{
		onEdt (() -> {
			c.setState (state);
			c.dispatchEvent (new ItemEvent (c, ItemEvent.ITEM_STATE_CHANGED, c.getLabel (),
				state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	static void type (final Component c, final String keys) throws Exception
	{
		onEdt (() -> {
			for (char ch : keys.toCharArray ())
				c.dispatchEvent (new KeyEvent (c, KeyEvent.KEY_TYPED, System.currentTimeMillis (), 0,
					KeyEvent.VK_UNDEFINED, ch));
		});
	}

	/** Types text into a field, then Enter. */
	static void enter (final TextField field, final String text) throws Exception
	{
		onEdt (() -> field.setText (text));
		type (field, "\n");
	}

	static void click (final Component c, final int x, final int y) throws Exception
	{
		onEdt (() -> c.dispatchEvent (new MouseEvent (c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis (),
			0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** Clicks a row of the device list (rows are 16 pixels high, under a heading row). */
	static void clickRow (NetDiscovery applet, int row) throws Exception
	{
		click (applet.m_multiList, 10, 16 * (row + 1) + 8);
	}

	static NetDiscovery.ImagePanel logo (NetDiscovery applet)
	{
		for (Component c : applet.getComponents ())
			if (c instanceof NetDiscovery.ImagePanel)
				return (NetDiscovery.ImagePanel) c;
		return null;
	}

	static void closeWindow (final Window w) throws Exception
	{
		onEdt (() -> w.dispatchEvent (new WindowEvent (w, WindowEvent.WINDOW_CLOSING)));
	}

	/** The visible window of that class. */
	static <T extends Frame> T showing (Class<T> type)
	{
		for (Frame f : Frame.getFrames ())
			if (type.isInstance (f) && f.isVisible ())
				return type.cast (f);
		return null;
	}

	static boolean printed (String line)
	{
		return AppletBrowser.printed.contains (line);
	}

	/** After each test: ends the printer stand-in, the browser's cookie setting and every window. */
	static void closeAll () throws Exception
	{
		if (s_printers != null)
			s_printers.close ();
		System.clearProperty ("browser.cookies");
		onEdt (() -> {
			for (Frame f : Frame.getFrames ())
				f.dispose ();
		});
	}
}
