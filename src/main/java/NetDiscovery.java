import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Vector;

import netscape.javascript.JSObject;
import netscape.security.PrivilegeManager;

import symantec.itools.awt.MultiList;
import symantec.itools.lang.Context;
import symantec.itools.net.RelativeURL;

public class NetDiscovery extends Applet
{
	/**
	 * getResponses and every send loop stop once m_searchState equals SEARCH_CANCEL;
	 * searchButton_ActionPerformed sets it back to SEARCH_IDLE after each search.
	 */
	final private static int SEARCH_IDLE    = 0;
	final private static int SEARCH_ACTIVE  = 1;
	final private static int SEARCH_CANCEL  = 2;
	/**
	 * Column indexes into m_multiList, in the order of the headings that init sets.
	 */
	final private static int IPADDR_COLUMN  = 0;
	final private static int SERNUM_COLUMN  = 1;
	final private static int SYSNAME_COLUMN = 2;
	/**
	 * Length of both the outgoing and the incoming datagram buffers; addToList also uses it to
	 * bound the exclusion list written into m_sendBuffer.
	 */
	final private static int MAX_DATAGRAM_SIZE = 500;

	/**
	 * Indexes of the m_methodCombo items in the order init adds them. OPTIONSEARCH is the last
	 * item, so removing it when cookies fail leaves the other three indexes valid.
	 */
	public  final static int LOCALSEARCH   = 0;
	public  final static int ADDRESSSEARCH = 1;
	public  final static int MULTICAST     = 2;
	private final static int OPTIONSEARCH  = 3;

	/**
	 * Used as the cookie when the browser has none or none can be stored, and then handed to
	 * m_options.setCookie.
	 */
	public final static String DEF_COOKIE    = "TO=\\\\\\RT=\\\\\\PT=\\\\\\TN=\\\\\\LI=\\\\\\AD=\\\\\\PW=\\\\\\FN=\\\\\\LS=\\\\\\;";
	public final static String DEF_PORT      = "80";
	/**
	 * Templates for the telnet command; setupTelnetCommand replaces the "<address>" token with the
	 * selected device address.
	 */
	public final static String DEF_TELNET_WIN = "telnet <address>";
	public final static String DEF_TELNET_W2K = "cmd /k telnet <address>";
	public final static String DEF_TELNET_UNIX= "xterm -e telnet <address>";

	/**
	 * Default settings. DEF_RETRY_INT works out to 1, so each send loop runs one round.
	 * DEF_TIMEOUT_INT is the socket receive timeout in milliseconds, so a round ends about one
	 * second after the last reply.
	 */
	public final static int DEF_TIMEOUT_INDEX	  = 1;
	public final static int DEF_RETRY_INDEX		  = 0;
	public final static int DEF_TIMEOUT_INT		  = 1000;
	public final static int DEF_RETRY_INT	      = DEF_RETRY_INDEX + 1;
	public final static int DEF_PORT_INT          = 80;
	public final static boolean DEF_LOGIN_ENABLE  = false;

	/**
	 * Shared outgoing datagram. Bytes 0..3 hold the search identifier, byte 4 the exclusion count
	 * and byte 5 zero, followed by three serial bytes per device already found. The sent length is
	 * 6 + 3 * m_exclusionCount, so after two devices it is 12 bytes.
	 */
	private byte m_sendBuffer[]               = new byte[MAX_DATAGRAM_SIZE];
	private byte m_searchState                = SEARCH_IDLE;
	/**
	 * Held as a byte because it is copied straight into m_sendBuffer[4]; addToList stops growing
	 * it at Byte.MAX_VALUE.
	 */
	private byte m_exclusionCount             = 0;
	/**
	 * Rows added to m_multiList in the current search, which is also the row index the next
	 * addToList writes to.
	 */
	private int  m_count                      = 0;
	private int  m_timeout                    = DEF_TIMEOUT_INT;
	private int  m_retry                      = DEF_RETRY_INT;
	private int  m_port                       = DEF_PORT_INT;
	/**
	 * Progress through the D, B, G key sequence typed on the help button.
	 */
	private int  m_dbgBackDoor                = 0;
	private String m_telnetCommand                   = "";
	private String m_userName                        = "";
	private String m_password                        = "";
	private String m_file                            = "";
	private ImagePanel m_logoPanel;
	private CmdFrame     m_command            = new CmdFrame (this);
	private OptionsFrame m_options            = new OptionsFrame (this);
	/**
	 * True while the options frame or the command frame is open; checkModal reads these flags to
	 * block other input.
	 */
	private boolean m_optionsModal            = false;
	private boolean m_cmdModal                = false;
	/**
	 * Enabled states recorded by saveEnabledState before a frame opens and reapplied by
	 * restoreEnabledState when it closes.
	 */
	private boolean m_bSearchState            = true;
	private boolean m_bTelnetState            = true;
	private boolean m_bHopState               = true;
	private boolean m_bAddressState           = true;
	private boolean m_bMultiState             = true;
	private boolean m_bOptState               = true;
	private boolean m_bUseLogin               = false;
	/**
	 * Set in init from the java.vendor and java.version properties. It turns on the
	 * PrivilegeManager calls and the multicast fallbacks in the search methods.
	 */
	private boolean m_isNetscapeOneDotOne     = false;
	/**
	 * False when init could not read or write the cookie; telnetButton_ActionPerformed then always
	 * goes through the command frame.
	 */
	private boolean m_cookiesOk               = true;
	/**
	 * One-shot flag: the next sendMulticast sends without an explicit TTL and clears the flag.
	 */
	private boolean m_ignoreTTL               = false;

	private String    m_copyright = "Copyright 2000, Sample Corp.";
	private String    m_appletVersion = "1.10";
	private boolean   m_isDebug 	  = false;
	private String    m_cookie   	  = DEF_COOKIE;
	private String    m_appletName   = "Printer Finder Applet";
	private String    m_urlString    = "http://www.vendor.example";
	private String    m_helpFile     = "help.htm";
	private String    m_gifUrlString = "oki.gif";
	private int       m_imageWidth = 132;
	private int       m_imageHeight = 45;
	private String    m_oemTitleLabel  = "Locate Network Printers:";
	/**
	 * Three-letter codes accepted from reply bytes 49..51; addToList counts a match only at an
	 * offset that is a multiple of 3.
	 */
	private String    m_supportedInitials = "OKI";
	/**
	 * init shows the telnet button only when this is true.
	 */
	public  boolean   m_telnetSupport     = false;

	public static final String DEF_USER     = "admin";
	public static final String DEF_PASSWORD = "PASSWORD_PLACEHOLDER";
	public static final String DEF_FILENAME = "LOGIN.htm";

	// all components are initialized here
	Choice      m_methodCombo   = new Choice();
	TextField   m_addressField  = new TextField();
	TextField   m_hopcountField = new TextField();
	Button      m_searchButton  = new Button();
	Label       m_methodLabel   = new Label();
	Label       m_addressLabel  = new Label();
	Label       m_hopcountLabel = new Label();
	Label       m_countLabel    = new Label();
	MultiList   m_multiList     = new MultiList();
	Checkbox    m_newWinCheckbox= new Checkbox();
	Label       m_titleLabel    = new Label();
	Label       m_statusLabel   = new Label();
	Label       m_exStatusLabel = new Label();
	Label       m_debugLabel    = new Label();
	Button      m_telnetButton  = new Button();
	Button      m_optionsButton = new Button();
	Button      m_helpButton    = new Button();

	/**
	 * When the applet gains focus while a frame is open, checkModal brings that frame to the front
	 * again.
	 */
	void NetDiscovery_FocusGained (FocusEvent e)
	{
		if (checkModal ())
			showDebug ("focus");
		return;
	}

	/**
	 * Parses one reply and adds a row. Byte 3 selects the layout, and a value of 3 shifts the
	 * address and name fields by 10 bytes. Bytes 57..59 hold the serial, bytes 62..65 (plus the
	 * shift) the IPv4 address, and bytes 74..105 (plus the shift) a NUL-terminated name. Packets
	 * without the marker return true, while rejected or duplicate replies return false;
	 * getResponses ignores the result.
	 */
	private boolean addToList (byte[] rxData)
	{
		int loopCount, tempNum, byteOffset, byteValue;
		String ipAddress, tempString, sernum;
		String netSearchResp = ":,.";
		// Reads the first three bytes as characters in the platform's default charset.
		String rxString      = new String (rxData, 0, 3);

		// Packets that do not start with the reply marker are skipped without changing the list.
		if (! rxString.equals (netSearchResp))
		{
			return true;
		}

		// Unless m_supportedInitials is the "*" constant, the code in bytes 49..51 must appear in
		// it at an offset that is a multiple of 3. With a list "ABCDEF", the code "DEF" matches at
		// offset 3, but "BCD" is found at offset 1 and rejected.
		if (m_supportedInitials != "*")
		{
			if ((tempNum = m_supportedInitials.indexOf (new String (rxData, 49, 3))) == -1)
			{
				return false;
			}
			if ((tempNum % 3) != 0)
				return false;
		}

		// A byteOffset of 10 moves every later address and name index by ten bytes for layout 3;
		// any byte-3 value other than 1, 2 or 3 rejects the packet.
		if (rxData[3] == 3)
		{
			byteOffset = 10;
		}
		else if (rxData[3] == 2 || rxData[3] == 1)
		{
			byteOffset = 0;
		}
		else
		{
			return false;
		}
		// This runs before the duplicate-address check below. The Byte.MAX_VALUE bound stops at
		// 127 entries, so the highest index written is 8 + 3 * 126 = 386, inside the 500-byte
		// buffer.
		if (m_exclusionCount < Byte.MAX_VALUE && (10 + 3 * m_exclusionCount) < MAX_DATAGRAM_SIZE)
		{
			m_sendBuffer[6+3*m_exclusionCount]   = rxData[57];
			m_sendBuffer[7+3*m_exclusionCount]   = rxData[58];
			m_sendBuffer[8+3*m_exclusionCount]   = rxData[59];
			m_exclusionCount++;
		}
		ipAddress = new String ();
		// Builds the dotted address. Java bytes are signed, so a negative value has 256 added; for
		// example -64 becomes 192.
		for (loopCount = 62; loopCount < 66; loopCount++)
		{
			tempNum = rxData[loopCount + byteOffset];
			if (tempNum < 0)
			{
				tempNum = 256 + tempNum;
			}
			ipAddress += (Integer.toString (tempNum));
			if (loopCount < 65)
			{
				ipAddress += '.';
			}
		}

		tempString = new String ();
		// Linear scan of the rows already added, so a device that answers again in a later round
		// or to a second send is listed only once.
		for (loopCount=0; loopCount<m_count; loopCount++)
		{
			tempString = m_multiList.getCellText(loopCount, IPADDR_COLUMN);
			if (ipAddress.equals (tempString))
			{
				return false;
			}
		}

		m_multiList.addTextCell (m_count, IPADDR_COLUMN, ipAddress);
		// Pads the address to 17 characters so that substring(17) of the padded text plus the
		// number yields just the serial digits.
		while (ipAddress.length () < 17)
		{
			ipAddress += ' ';
		}
		// serial number from the three bytes at 57..59, read unsigned
		tempNum = rxData[57];
		if (tempNum < 0)
		{
			tempNum = 256 + rxData[57];
		}
		tempNum *= 256;
		byteValue = rxData[58];
		if (byteValue < 0)
		{
			byteValue = 256 + rxData[58];
		}
		tempNum += byteValue;
		tempNum *= 256;
		byteValue = rxData[59];
		if (byteValue < 0)
		{
			byteValue = 256 + rxData[59];
		}
		tempNum += byteValue;
		tempString = ipAddress + Integer.toString (tempNum);
		sernum = tempString.substring (17);
		// When bytes 4..7 read '2831' as ASCII, the serial gets a trailing space, which
		// multiList_itemStateChanged checks for.
		if (
			rxData[4] == '2' &&
			rxData[5] == '8' &&
			rxData[6] == '3' &&
			rxData[7] == '1'
			)
		{
			sernum += ' ';
		}
		m_multiList.addTextCell (m_count, SERNUM_COLUMN, sernum);
		// Pads to 26 characters so that substring(26) keeps only the name characters added below.
		while (tempString.length () < 26)
		{
			tempString += ' ';
		}
		loopCount = 74;
		// Copies name bytes as characters until a NUL or until index 105 (plus the shift) is
		// passed, so at most 32 characters are taken.
		while (rxData[loopCount + byteOffset] != 0x0 && loopCount < 106)
		{
			tempString += (char) rxData[loopCount + byteOffset];
			loopCount++;
		}
		tempString = tempString.substring (26);
		m_multiList.addTextCell (m_count, SYSNAME_COLUMN, tempString); // system name

		// Paints directly so each row appears at once, because the search keeps the listener call
		// busy until it finishes.
		m_multiList.paint (m_multiList.getGraphics());
		m_count++;
		return true;
	}

	/**
	 * Returns true when a frame is open, after making it visible again; every listener that calls
	 * it then drops its event.
	 */
	private boolean checkModal () // is a modal dialog popped?
	{
		if (m_cmdModal)
		{
			m_command.setVisible (true);
			showDebug ("popped command");
			return true;
		}
		else if (m_optionsModal)
		{
			m_options.setVisible (true);
			showDebug ("popped options");
			return true;
		}
		return false;
	}

	/**
	 * Reverses openCommand. Every component is enabled first, then the command is optionally run,
	 * and then restoreEnabledState puts back the states saved before the frame opened.
	 */
	public void closeCommand (String message, boolean bExecute)
	{
		int	n, count;

		m_cmdModal = false;
		m_command.setVisible (false);
		requestFocus ();
		m_multiList.requestFocus ();

		count = getComponentCount();

		for (n = 0; n < count; n++)
		{
			getComponent (n).setEnabled (true);
		}
		if (bExecute)
		{
			execute (message);
		}
		restoreEnabledState ();
	}
	
	/**
	 * Reverses openOptions. When bSaveCookie is true, the settings are copied from m_options into
	 * the fields and the new cookie is written with a fresh expiry.
	 */
	public void closeOptions (String newCookie, boolean bSaveCookie)
	{
		int	n, count;

		setCursor (Cursor.getPredefinedCursor (Frame.WAIT_CURSOR));
		m_optionsModal = false;
		m_options.setVisible (false);
		requestFocus ();

		count = getComponentCount();

		for (n = 0; n < count; n++)
		{
			getComponent (n).setEnabled (true);
		}
		if (bSaveCookie)
		{
			showDebug (newCookie);
			m_cookie = newCookie;
			m_timeout = m_options.getTimeout ();
			m_retry   = m_options.getRetry ();
			m_port    = m_options.getPort ();
			m_telnetCommand    = m_options.getTelnet ();
			m_userName = m_options.getAdminName ();
			m_password = m_options.getPassword ();
			m_file   = m_options.getFile ();
			m_bUseLogin = m_options.getLoginEnabled ();


			// The expiry moves the month up by one with roll and then adds three months; starting
			// in March, the cookie expires in July. The date is written in Date.toString form.
			Calendar date = Calendar.getInstance();
			date.roll (Calendar.MONTH, true);
			date.add (Calendar.MONTH, 3);
			String expires = "; expires=" + date.getTime().toString();
			try
			{                                                                                                     
				JSObject win = JSObject.getWindow (this);
				JSObject document = (JSObject) win.getMember ("document");
				document.setMember ("cookie", m_cookie + expires);
			}
			catch (Exception e)
			{
				showMyStatus ("Unable to set cookie", e.toString ());
			}
			if (m_methodCombo.getSelectedIndex () == OPTIONSEARCH)
			{
				if (m_options.getListSize () == 0)
					m_searchButton.setEnabled (false);
				else
				{
					m_searchButton.setEnabled (true);
					m_searchButton.requestFocus ();
				}
			}
		}
		restoreEnabledState ();
		setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
	}

	boolean execute (String command)
	{
		int startParam, endQuot, endSpace;
		String next;
		Runtime rt;

		setCursor (Cursor.getPredefinedCursor (Frame.WAIT_CURSOR));

		if (m_isNetscapeOneDotOne)
		{
			showDebug ("get Netscape privilege");
			try
			{
				PrivilegeManager.enablePrivilege ("UniversalExecAccess");
			}
			catch (Exception e)
			{
				showMyStatus ("Privilege Exception", e.toString ());
				return false;
			}
		}


		Vector v = new Vector (2,2);

		next = command;
		next.trim ();
		// The added trailing space makes the last parameter end with a space, so the loop picks it
		// up.
		command += " ";
		// split on spaces; a parameter starting with a quote runs to the closing quote
		endSpace = command.indexOf (" ");
		startParam = 0;
		while (endSpace != -1)
		{
			next = command.substring (startParam, endSpace);
			next = next.trim ();
			if (next.indexOf ("\"") == 0)
			{
				endQuot = command.indexOf ("\"", startParam + 1);
				if (endQuot > 0)
				{
					endSpace = endQuot + 1;
					next = command.substring (startParam + 1, endQuot);
					next = next.trim ();
				}
			}
			// Empty pieces produced by consecutive spaces are skipped.
			if (next.length () > 0)
				v.addElement (next);
			startParam = endSpace + 1;
			endSpace = command.indexOf (" ", startParam);
		}

		String str[] = new String[v.size ()];
		for (int i = 0; i < v.size (); i++)
		{
			str[i] = (String) v.elementAt (i);
		}
		int j;
		// The debug line lists the arguments separated by "|" so that quoting can be checked.
		next = "array>>  ";

		for (j = 0; j < str.length; j++)
		{
			next += str[j];
			next     += "|";
		}
		showDebug (next);

		rt = Runtime.getRuntime ();

		try
		{
			// Returning true only means the process started; its exit status is not read.
			rt.exec (str);
		}
		catch (Exception e)
		{
			showMyStatus ("Exec Exception", e.toString ());
			setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
			return false;
		}
		setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
		return true;
	}

	public String getAppletInfo()
	{
		String info = m_appletName + ", version " + m_appletVersion + ", " +
			m_copyright;
		return info;
	}

	/**
	 * Reuses one buffer for every packet and blocks on receive. It returns true on the first
	 * IOException, including the receive timeout set on the socket, and false when the search is
	 * cancelled.
	 */
	private boolean getResponses (DatagramSocket sock)
	{
		byte[] buffer     = new byte[MAX_DATAGRAM_SIZE];
		DatagramPacket packet = new DatagramPacket (buffer, buffer.length);

		while (m_searchState != SEARCH_CANCEL)
		{
			try
			{
				sock.receive (packet);
				addToList (buffer);
			}
			catch (IOException e)
			{
				showDebug ("recv: " + e);
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the version, OS and JVM in the status lines, then opens m_helpFile in the "bottom"
	 * frame. It clears the selection and disables telnet because no row is selected afterwards.
	 */
	void helpButton_ActionPerformed (ActionEvent event)
	{
		String vendor;
		String version;
		String osName;
		String osVersion;

		setCursor (Cursor.getPredefinedCursor (Frame.WAIT_CURSOR));

		String title = m_appletName + " " + m_appletVersion;
		vendor = System.getProperty ("java.vendor");
		version = System.getProperty ("java.version");
		osName = System.getProperty ("os.name");
		osVersion = System.getProperty ("os.version");
		showMyStatus (title, m_copyright + " (OS:" + osName + ", " + osVersion + 
					   "  JVM:" + vendor + ", " + version + ")");
		
		try
		{
			AppletContext a = getAppletContext ();
			URL url = RelativeURL.getURL (m_helpFile);
			a.showDocument (url, "bottom");
		}
		catch (Exception e)
		{
			showMyStatus ("Help Exception", e.toString ());
			showDebug ("help-" + e);
		}
		m_multiList.deselectAll();
		if (m_telnetSupport)
		{
			m_telnetButton.setEnabled (false);
		}
		setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
	}

	/**
	 * Typing D starts the sequence, B after D advances it, and G after B shows the debug label.
	 * Any other key leaves the progress unchanged, so D, X, B, G still works.
	 */
	void helpButton_KeyTyped (KeyEvent event)
	{
		if (event.getKeyChar () == 'D') // debug key sequence
			m_dbgBackDoor = 'D';
		else if (m_dbgBackDoor == 'D' && event.getKeyChar () == 'B')
			m_dbgBackDoor = 'B';
		else if (m_dbgBackDoor == 'B' && event.getKeyChar () == 'G')
		{
			m_isDebug = true;
			m_debugLabel.setVisible (m_isDebug);
		}
	}

	/**
	 * Lays out every component at fixed pixel positions and wires the listeners. It then detects
	 * the JVM, reads or creates the cookie, and loads the timeout, retry, port, telnet and login
	 * settings from it through m_options.
	 */
	public void init ()
	{
		Context.setApplet (this);
		setLayout (null);
		setBackground (Color.lightGray);
		setForeground (Color.black);
		setFont (new Font ("SansSerif", Font.PLAIN, 12));
		// Goes through the overridden setSize, which also sizes the list: 255 - 12 = 243, capped
		// at 168.
		setSize (1025, 255);
		m_methodCombo.addItem ("Local Subnet");
		m_methodCombo.addItem ("Broadcast/Unicast");
		m_methodCombo.addItem ("Multicast");
		m_methodCombo.addItem ("Custom Options");
		try
		{
			m_methodCombo.select (LOCALSEARCH);
		}
		catch (IllegalArgumentException e)
		{
			showDebug ("1 " + e.toString ());
		}
		m_methodCombo.setBackground (Color.white);

		add (m_methodCombo);
		m_methodCombo.setBounds (120, 40, 144, 25);
		m_addressField.setText ("255.255.255.255");
		add (m_addressField);
		m_addressField.setBackground (Color.white);
		m_addressField.setBounds (120, 76, 144, 28);
		m_hopcountField.setText ("5");
		add (m_hopcountField);
		m_hopcountField.setBackground (Color.white);
		m_hopcountField.setBounds (120, 110, 48, 28);
		m_searchButton.setLabel ("Begin Search");
		add (m_searchButton);
		m_searchButton.setFont (new Font ("Dialog", Font.PLAIN, 12));
		m_searchButton.setBounds (120, 150, 144, 30);
		m_methodLabel.setText ("Search Method:");
		add (m_methodLabel);
		m_methodLabel.setBounds (12, 40, 108, 24);
		m_addressLabel.setText ("Address:");
		add (m_addressLabel);
		m_addressLabel.setBounds (12, 76, 108, 24);
		m_hopcountLabel.setText ("TimeTo Live:");
		add (m_hopcountLabel);
		m_hopcountLabel.setBounds (12, 110, 108, 24);
		m_countLabel.setText ("Count: 0");
		m_countLabel.setAlignment(Label.RIGHT);
		add (m_countLabel);
		m_countLabel.setBounds (480, 180, 84, 24);
		try
		{
			// Column widths in pixels, passed as strings.
			String columnSizes[] = {"102", "60", "126"};
			m_multiList.setColumnSizes (columnSizes);
		}
		catch (PropertyVetoException e)
		{
			showDebug ("2 " + e.toString ());
		}
		try
		{
			String headings[] = {"IP Address", "Serial #", "System Name"};
			m_multiList.setHeadings (headings);
		}
		catch (PropertyVetoException e)
		{
			showDebug ("3 " + e.toString ());
		}
		add (m_multiList);
		m_multiList.setBackground (Color.white);
		m_multiList.setBounds (276, 12, 288, 168);
		m_newWinCheckbox.setLabel ("Open in Separate Browser");
		add (m_newWinCheckbox);
		m_newWinCheckbox.setBounds (276, 180, 182, 24);
		m_titleLabel.setText ("Locate:");
		add (m_titleLabel);
		m_titleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		m_titleLabel.setBounds (12,12,252,24);
		m_statusLabel.setText("Ready...");
		add(m_statusLabel);
		m_statusLabel.setFont(new Font("Dialog", Font.ITALIC, 12));
		m_statusLabel.setBounds (12, 182, 264, 24);
		m_exStatusLabel.setText("Extended Status:");
		add (m_exStatusLabel);
		m_exStatusLabel.setFont(new Font("Dialog", Font.ITALIC, 12));
		m_exStatusLabel.setBounds (12, 228, 1008, 24);
		add (m_debugLabel);
		m_debugLabel.setFont (new Font ("Dialog", Font.ITALIC, 12));
		m_debugLabel.setBounds (12, 204, 1008, 24);
		m_telnetButton.setLabel ("Telnet");
		add (m_telnetButton);
		m_telnetButton.setBounds (576, 96, 72, 24);
		m_optionsButton.setLabel ("Options");
		add (m_optionsButton);
		m_optionsButton.setBounds (576, 126, 72, 24);
		m_helpButton.setLabel ("Help");
		add (m_helpButton);
		m_helpButton.setBounds (576, 156, 72, 24);
		// One listener of each kind serves several sources and dispatches on event.getSource().
		SymAction actionListener   = new SymAction();
		SymItem itemListener       = new SymItem();
		m_searchButton.addActionListener (actionListener); // master action listener
		m_methodCombo.addItemListener (itemListener); // master item listener
		m_multiList.addItemListener (itemListener); // master item listener
		m_telnetButton.addActionListener (actionListener);
		m_helpButton.addActionListener (actionListener);
		SymMouse mouseListener = new SymMouse (this);
		m_optionsButton.addActionListener (actionListener);
		addFocusListener (new SymFocus (this)); // focus gain listener
		addMouseListener (mouseListener); // master mouse listener
		// Attached to the help button for the debug sequence and to the address field so that
		// Enter starts a search.
		SymKey keyListener = new SymKey (this); // so help button can detect back door key sequence
		m_helpButton.addKeyListener (keyListener);
		m_addressField.addKeyListener (keyListener);
		m_telnetButton.setVisible (m_telnetSupport);
		if (m_telnetSupport)
		{
			m_telnetButton.setEnabled (false);
		}

		URL baseUrl = null;
		URL imgUrl = null;

		baseUrl = getDocumentBase ();

		try
		{
			// The logo is resolved against the page URL; if that fails imgUrl stays null and
			// ImagePanel paints a blank area.
			imgUrl = new URL (baseUrl, m_gifUrlString);
		}
		catch (MalformedURLException e)
		{
			showDebug ("4 " + e);
		}

		m_logoPanel = new ImagePanel (this, imgUrl);
		add (m_logoPanel);

		m_logoPanel.setBounds (576 /*x*/, 12 /*y*/,  m_imageWidth /*width*/, m_imageHeight /*height*/);
		m_logoPanel.addMouseListener (mouseListener);
		m_titleLabel.setText (m_oemTitleLabel);

		String vendor, version;

		m_isNetscapeOneDotOne = false;

		vendor = System.getProperty ("java.vendor");
		version = System.getProperty ("java.version");

		// Checks characters 0 and 2 of java.version, so "1.1.8" qualifies.
		if (
			vendor.indexOf ("Netscape") != -1 &&
			version.charAt (0) == '1' &&
			version.charAt (2) == '1'
		   )
		{
			m_isNetscapeOneDotOne = true;
		}
		// Only when os.name does not start with "Windows": the two text fields grow 4 pixels
		// taller and the combo takes the address field's width of 144.
		if (System.getProperty ("os.name").indexOf ("Windows") != 0)
		{
			Dimension s = m_hopcountField.getSize ();
			s.height += 4;
			m_hopcountField.setSize (s);
			s = m_addressField.getSize ();
			s.height += 4;
			m_addressField.setSize (s);
			int width = s.width;
			s = m_methodCombo.getSize ();
			s.width = width;
			m_methodCombo.setSize (s);
		}
		// Starting state matches the LOCALSEARCH branch of methodCombo_ItemStateChanged.
		m_methodCombo.select (LOCALSEARCH);
		m_searchButton.setEnabled (true);
		m_hopcountField.setEnabled (false);
		m_hopcountLabel.setEnabled (false);
		m_addressField.setEnabled (false);
		m_addressLabel.setEnabled (false);
		m_searchButton.requestFocus ();
		JSObject win, document;

// cookie defaults handling:  1) if a cookie does not exist, add the default one and then parse it.
//   2) if no cookie option is received, use the default cookie
//   3) if no cookie can be created, eliminate the custom option

		m_cookie = "";
		// Same expiry rule as in closeOptions.
		Calendar date = Calendar.getInstance();
		date.roll (Calendar.MONTH, true);
		date.add (Calendar.MONTH, 3);
		String expires = "; expires=" + date.getTime().toString();
		try
		{                                                                                                     
			win = JSObject.getWindow (this);
			document = (JSObject) win.getMember ("document");
			// Reading, writing back with a new expiry, then reading again means an empty result
			// shows that the browser did not keep the cookie.
			m_cookie = (String)document.getMember ("cookie");
			if (m_cookie.length() == 0) // if no cookie exists make one
			{
				m_cookie = DEF_COOKIE;
			}
			document.setMember ("cookie", m_cookie + expires);
			m_cookie = (String)document.getMember ("cookie");
		}
		catch (Exception e)
		{
			System.err.println ("JavaScript Error: Cannot access cookie");
			m_cookie = "";
		}
		
		showDebug ("init cookie: " + m_cookie);

		// Removing item OPTIONSEARCH is safe for the other indexes because it is the last item.
		if (m_cookie.length() == 0) // no (or bad) cookie support, disable options
		{
			m_methodCombo.remove (OPTIONSEARCH);
			m_optionsButton.setVisible (false);
			m_cookiesOk = false;
			m_cookie = DEF_COOKIE;
		}
		// m_options always gets a cookie string, the default one when the browser gives none.
		m_options.setCookie (m_cookie);
		m_timeout = m_options.getTimeout ();
		m_retry   = m_options.getRetry ();
		m_port    = m_options.getPort ();
		m_telnetCommand    = m_options.getTelnet ();
		m_bUseLogin = m_options.getLoginEnabled ();
		m_userName = m_options.getAdminName ();
		m_password = m_options.getPassword ();
		m_file   = m_options.getFile ();
		m_debugLabel.setVisible (m_isDebug);
	}

	/**
	 * Enter starts a search exactly as the button would; SymKey calls this without checkModal.
	 */
	void mAddressField_KeyTyped (KeyEvent event)
	{
		if (event.getKeyChar () == '\n')
		{
			searchButton_ActionPerformed (new ActionEvent (m_searchButton, ActionEvent.ACTION_PERFORMED, ""));
		}
	}

	/**
	 * Opens m_urlString in the "bottom" frame, then clears the selection and disables telnet.
	 */
	void m_logoPanel_mouseClicked (MouseEvent event)
	{
		try
		{
			URL url = new URL (m_urlString);
			AppletContext a = getAppletContext ();
			a.showDocument (url, "bottom");

		}
		catch (Exception e)
		{
			showMyStatus ("Homepage Exception", e.toString ());
			showDebug ("logo panel" + e);
		}
		m_multiList.deselectAll();
		if (m_telnetSupport)
		{
			m_telnetButton.setEnabled (false);
		}
	}

	/**
	 * Enables the address and TTL inputs that suit the chosen method and moves focus to the input
	 * the user needs next.
	 */
	void methodCombo_ItemStateChanged (ItemEvent event)
	{
		int method = m_methodCombo.getSelectedIndex ();

		if (method == MULTICAST)
		{
			m_addressField.setEnabled (false);
			m_addressLabel.setEnabled (false);
			m_hopcountField.setEnabled (true);
			m_hopcountLabel.setEnabled (true);
			m_hopcountField.requestFocus ();
		}
		else if (method == LOCALSEARCH)
		{
			m_searchButton.setEnabled (true);
			m_hopcountField.setEnabled (false);
			m_hopcountLabel.setEnabled (false);
			if (m_isNetscapeOneDotOne)
			{
				try
				{
					String host = InetAddress.getLocalHost ().getHostAddress ();
					m_addressField.setText (host.substring(0, host.lastIndexOf ('.') + 1) + "255");
				}
				catch (UnknownHostException e)
				{
					m_addressField.setText ("");
				}
			}
			else
				m_addressField.setText ("255.255.255.255");
			m_addressField.setEnabled (false);
			m_addressLabel.setEnabled (false);
			m_searchButton.requestFocus ();
		}
		else if (method == ADDRESSSEARCH)
		{
			// The address search starts from the local subnet broadcast, but the field stays
			// editable.
			try
			{
				String host = InetAddress.getLocalHost ().getHostAddress ();
				m_addressField.setText (host.substring(0, host.lastIndexOf ('.') + 1) + "255");
			}
			catch (UnknownHostException e)
			{
				showMyStatus ("failed getLocalHost", e.toString ());
				m_addressField.setText ("");
			}
			m_searchButton.setEnabled (true);
			m_hopcountField.setEnabled (false);
			m_hopcountLabel.setEnabled (false);
			m_addressField.setEnabled (true);
			m_addressLabel.setEnabled (true);
			m_addressField.requestFocus ();
		}
		else if (method == OPTIONSEARCH)
		{
			m_hopcountField.setEnabled (false);
			m_hopcountLabel.setEnabled (false);
			m_addressField.setEnabled (false);
			m_addressLabel.setEnabled (false);
			// With an empty cookie, the custom search has no list to use, so the search button is
			// disabled.
			if (m_cookie.equals ("")) // should not be in option search without a cookie
			{
				showMyStatus ("No Custom List Option Saved", "Open Options window to configure list.  Cookie and JavaScript support are required to save options.");
				m_searchButton.setEnabled (false);
			}
			else
			{
				m_searchButton.setEnabled (true);
				m_addressField.requestFocus ();
			}
		}
		else
			showDebug ("Bad Search Case");
	}

	/*
	 * Handles selections in the MultiList: the IP address in the first column
	 * is opened in a browser, or in a telnet session if the device has no http.
	 */
	void multiList_itemStateChanged (ItemEvent event)
	{
		String sernum;
		String cellEntry, filePath="", authentication = "";
		int row;

		setCursor (Cursor.getPredefinedCursor (Frame.WAIT_CURSOR));

		row = m_multiList.getSelectedRow ();
		if (row == -1)
		{
			setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
			return;
		}
		cellEntry = m_multiList.getCellText(row,IPADDR_COLUMN);
		showDebug (cellEntry);
		showMyStatus ("Opening " + cellEntry, "");
		if (cellEntry.length () == 0)
		{
			setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
			return;
		}

		sernum = m_multiList.getCellText (row, SERNUM_COLUMN);
		if (sernum.endsWith (" ")) // a trailing space marks a device without http
		{
			showMyStatus ("Http not supported on device.", "Telnet session launched.");
			String command = setupTelnetCommand (cellEntry);
			execute (command);
			setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
			showMyStatus ("Ready...", "");
			return;
		}

		if (m_bUseLogin)
		{
			if (m_userName.length() == 0 || m_password.length() == 0)
			{
				// If either credential is empty, the URL gets no credentials, but the file path is
				// still added.
				showMyStatus ("Invalid Login/Password", m_userName+  ":" + m_password);
			}
			else
				authentication += m_userName + ":" + m_password + "@";
			if (
				m_file.indexOf ("/") == 0 // start with '/'
			   )
			{
				// A file without a leading slash gets one so that it follows the port as a path.
				filePath = m_file;
			}
			else
			{
				filePath = "/" + m_file;
			}
		}
		cellEntry = authentication + cellEntry;

		showDebug (cellEntry + "    " + filePath);

		try
		{
			AppletContext a = getAppletContext ();
			URL url = new URL ("http://" + cellEntry + ":" + m_port + filePath);
			// "_blank" opens a new browser window; otherwise the page goes to the "bottom" frame.
			if (m_newWinCheckbox.getState ())
			{
				a.showDocument (url, "_blank");
			}
			else
			{
				a.showDocument (url, "bottom");
			}
		}
		catch (Exception e)
		{
			showMyStatus ("Context Exception", e.toString ());
			showDebug ("mlist2-" + e);
		}
		setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
		// Telnet is enabled only after a row has been opened, and the other handlers disable it
		// again.
		if (m_telnetSupport)
			m_telnetButton.setEnabled (true);
		showMyStatus ("Ready...", "");
	}

	/*
	 * openCommand will open the dialog for the telnet command
	 */
	private void openCommand (String title, String message, String command)
	{
		int	n, count;

		// The flag is set and the states saved before everything is disabled, because closeCommand
		// relies on the saved states to undo the blanket disable.
		m_cmdModal = true;
		saveEnabledState ();

		count = getComponentCount();

		for (n = 0; n < count; n++)
		{
			getComponent (n).setEnabled (false);
		}

		m_command.init (getLocationOnScreen(), title, message, command);
		m_command.setVisible (true);
	}

	/*
	 * openOptions will open the dialog for the custom options
	 */
	private void openOptions ()
	{
		int	n, count;

		// Same order as openCommand. The frame is placed at the applet's screen position.
		m_optionsModal = true;
		saveEnabledState ();

		count = getComponentCount ();

		for (n = 0; n < count; n++)
		{
			getComponent (n).setEnabled (false);
		}

		m_options.setLocation (getLocationOnScreen ());
		m_options.setVisible (true);
	}

	/*
	 * opens the web options dialog
	 */
	void optionsButton_ActionPerformed (ActionEvent event)
	{
		// Rereads the cookie so the options frame starts from what the browser holds now; on
		// failure it starts from an empty string.
		setCursor (Cursor.getPredefinedCursor (Frame.WAIT_CURSOR));
		
		JSObject win, document;
		try
		{
			win = JSObject.getWindow (this);
			document = (JSObject) win.getMember ("document");
			m_cookie = (String)document.getMember ("cookie"); // update cookie
		}
		catch (Exception e)
		{
			showMyStatus ("Unable to get cookie", e.toString ());
			m_cookie = "";
		}

		showDebug (m_cookie);
		m_multiList.deselectAll();
		if (m_telnetSupport)
		{
			m_telnetButton.setEnabled (false);
		}
		m_options.setCookie (m_cookie);
		openOptions ();
		setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
	}

	/**
	 * The labels follow their fields, so only the field states are saved.
	 */
	private void restoreEnabledState ()
	{
		// restore enabled state as before modal dialog popped
		m_searchButton.setEnabled (m_bSearchState);
		m_telnetButton.setEnabled (m_bTelnetState);
		m_hopcountField.setEnabled (m_bHopState);
		m_hopcountLabel.setEnabled (m_bHopState);
		m_addressField.setEnabled (m_bAddressState);
		m_addressLabel.setEnabled (m_bAddressState);
		m_multiList.setEnabled (m_bMultiState);
		m_optionsButton.setEnabled (m_bOptState);
	}

	private void saveEnabledState ()
	{
		// save enabled state of components
		m_bSearchState  = m_searchButton.isEnabled();
		m_bTelnetState  = m_telnetButton.isEnabled();
		m_bHopState     = m_hopcountField.isEnabled();
		m_bAddressState = m_addressField.isEnabled();
		m_bMultiState   = m_multiList.isEnabled();
		m_bOptState     = m_optionsButton.isEnabled();
	}
	
	/**
	 * Resolves the field text (a name or a dotted address) and sends to it. When that fails and
	 * m_isNetscapeOneDotOne is set, it tries a multicast without TTL and then a plain datagram to
	 * the fixed group address.
	 */
	boolean searchAddress ()
	{
		boolean success = false;
		InetAddress dest;
		repaint ();
		try
		{
			dest = InetAddress.getByName (m_addressField.getText ().trim ());
		}
		catch (UnknownHostException e)
		{
			showMyStatus ("Address Exception", e.toString ());
			return false;
		}
		success = sendDatagram (dest); // first try normal
		if (!success && m_isNetscapeOneDotOne)
		{
			showMyStatus ("Searching...", "...performing retry on Netscape JVM 1.1 with multicast address");
			showDebug ("SUBNET BROADCAST FAILURE ON NETSCAPE - trying multicast");
			m_ignoreTTL = true;
			success = searchMulticast ();
			if (!success)
			{
				showDebug ("MULTICAST FAILURE ON NETSCAPE - trying multicast addres datagram");
				try
				{
					success = sendDatagram (InetAddress.getByName ("224.0.1.55"));
				}
				catch (UnknownHostException e)
				{
					showMyStatus ("Address Exception", e.toString ());
					return false;
				}
			}
		}
		return success;
	}

	/*
	* handles the action event sent by the searchButton.
	 */
	void searchButton_ActionPerformed (ActionEvent event)
	{
		// Resets the exclusion list, rows and count, then runs the chosen search on the calling
		// listener thread. "Search Finished" or "No devices found" appears only when the search
		// method returns true.
		int method;
		boolean success = false;

		m_exclusionCount = 0;
		m_multiList.clear ();
		if (m_telnetSupport)
			m_telnetButton.setEnabled (false);
		m_count = 0;
		m_searchButton.setLabel ("Searching...");
		m_searchButton.setEnabled (false);
		setCursor (Cursor.getPredefinedCursor (Frame.WAIT_CURSOR));
		m_countLabel.setText ("Count:   ");
		m_multiList.setEnabled (false);
		repaint ();

		if (m_isNetscapeOneDotOne)
		{
			showDebug ("netscape 1.1 action");
			try
			{
				PrivilegeManager.enablePrivilege ("UniversalConnect");
				PrivilegeManager.enablePrivilege ("UniversalListen");
				PrivilegeManager.enablePrivilege ("UniversalMulticast");
			}
			catch (Exception e)
			{
				showMyStatus ("Privilege Exception", e.toString ());
			}
		}

		showMyStatus ("Searching...", "");
		method = m_methodCombo.getSelectedIndex ();

		if (method == MULTICAST)
			success = searchMulticast ();
		else if (method == LOCALSEARCH)
			success = searchLocal ();
		else if (method == ADDRESSSEARCH)
			success = searchAddress ();
		else if (method == OPTIONSEARCH)
			success = searchList ();
		else
			showDebug ("Invalid Search Index");
		if (success)
		{
			if (m_count == 0)
				showMyStatus ("No devices found", "");
			else
				showMyStatus ("Search Finished", "");
		}
		// The count comes from the list's row count rather than m_count.
		m_countLabel.setText ("Count: " + String.valueOf (m_multiList.getNumberOfRows ()) + " ");
		m_searchButton.setLabel ("Begin Search");
		m_searchButton.setEnabled (true);
		setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
		m_searchState = SEARCH_IDLE;

		m_multiList.setEnabled (true);
		repaint ();
	}
	
	/*
	 * this method walks down a user-defined list of possible searches send each request
	 * of the selections.
	 */
	boolean searchList ()
	{
		// "local" and "mcast:<ttl>" entries run at once in list order; every other entry is
		// collected and sent together by one sendAddresses call after the loop. A "mcast:5" entry
		// puts 5 in the visible TTL field before searching.
		int failCount = 0;
		int listSize = m_options.getListSize ();
		String addressList[] = new String[listSize];
		String requestString;

		if (listSize == 0)
		{
			showMyStatus ("No Search Options Configured", "Select Options button to add to customized search list");
			return false;
		}

		for (int n = 0; n < listSize; n++)
		{
			requestString = m_options.getListItem (n);
			if (requestString.indexOf ("local") == 0)
			{
				showMyStatus ("Local Search...", "");
				if (!searchLocal ())
					failCount++;
				addressList[n] = "";
			}
			else if (requestString.indexOf ("mcast:") == 0)
			{
				showMyStatus ("Multicast Search...", "");
				m_hopcountField.setText (requestString.substring (6));
				if (!searchMulticast ())
					failCount += 2;
				addressList[n] = "";
			}
			else // IP address entry
			{
				showMyStatus ("List Search...", "");
				addressList[n] = requestString;
			}
		}
		// Failures add 1 per local, 2 per multicast and 4 for the address send. The sum only
		// appears in debug output, and any nonzero total makes the method return false.
		if (!sendAddresses (addressList)) // send to any listed addresses
			failCount += 4;
		if (failCount > 0)
			showDebug ("ListSend Error:" + Integer.toString (failCount));
		if (failCount == 0)
			return true;
		else
			return false;
	}
	
	/*
	 * searchLocal broadcasts a search request on the local network,
	 * with multicast fallbacks on Netscape JVM 1.1
	 */
	boolean searchLocal ()
	{
		// Broadcasts to 255.255.255.255. When m_isNetscapeOneDotOne is set and the broadcast
		// fails, it sends a plain datagram to the multicast group and then a multicast without
		// TTL.
		boolean success = false;
		repaint ();
		try
		{
			success = sendDatagram (InetAddress.getByName ("255.255.255.255"));
		}
		catch (UnknownHostException e)
		{
			showMyStatus ("Address Exception", e.toString ());
			return false;
		}
		if (!success && m_isNetscapeOneDotOne)
		{
			showMyStatus ("Searching...", "...performing retry on Netscape JVM 1.1 via multicast address (may not find devices behind switches)");
			showDebug ("MULTICAST FAILURE ON NETSCAPE - trying multicast addres datagram");
			try
			{
				success = sendDatagram (InetAddress.getByName ("224.0.1.55"));
			}
			catch (UnknownHostException e)
			{
				success = false;
				showMyStatus ("Multicast Address Exception", e.toString ());
			}
			if (!success)
			{
				showMyStatus ("Searching...", "...performing retry on Netscape JVM 1.1 with multicast (last resort)");
				showDebug ("BROADCAST FAILURE ON NETSCAPE - trying multicast local");
				m_ignoreTTL = true;
				return searchMulticast ();
			}
		}
		return success;
	}

	/*
	 * searchMulticast sends multicast search requests and collects the responses
	 * timeout is set for the socket
	 */
	boolean searchMulticast ()
	{
		// One socket serves every round, and each round sends and then reads until the timeout.
		// The method returns false only when the socket cannot be made or a send fails, so finding
		// no devices still returns true.
		MulticastSocket sock;
		int i = 0;

		try
		{
			sock = new MulticastSocket ();
			sock.setSoTimeout (m_timeout);
		}
		catch (IOException e)
		{
			if (m_isNetscapeOneDotOne)
			{
				showMyStatus ("Netscape Error(No Multicast)", "Multicast is not supported in Netscape's Java virtual machine for all platforms.");
			}
			else
			{
				showMyStatus ("Socket Exception", e.toString ());
			}
			return false;
		}

		for (; i < m_retry; i++)
		{
			if (m_searchState != SEARCH_CANCEL)
			{
				if (!sendMulticast (sock))
				{
					sock.close ();
					return false;
				}
				getResponses (sock);
			}
			else
			{
				break;
			}
		}
		sock.close ();
		return true;
	}

	/*
	 * sendAddresses will send a search datagram to each address of a
	 * user-configured list.
	 * @param addresses the array Strings in dotted- decimal notation to pass
	 */
	boolean sendAddresses (String addresses[])
	{
		// Sends to each non-empty list entry in a round and then collects replies once. Entries
		// that cannot be resolved or sent are reported and skipped, so only a failed socket
		// creation returns false.
		DatagramPacket pack;
		DatagramSocket sock;
		int i = 0;

		// search identifier is '.', ',', ':', :1
		m_sendBuffer[0] = '.';
		m_sendBuffer[1] = ',';
		m_sendBuffer[2] = ':';
		m_sendBuffer[3] = 1;

		try
		{
			sock = new DatagramSocket ();
			sock.setSoTimeout (m_timeout);
		}
		catch (SocketException e)
		{
			showMyStatus ("Socket Exception", e.toString ());
			return false;
		}

		for (; i < m_retry; i++)
		{
			if (m_searchState != SEARCH_CANCEL)
			{
				// The length is fixed at the start of the round, so devices found during this
				// round's replies are excluded from the next round.
				int size = 6 + m_exclusionCount * 3;
				pack = new DatagramPacket (m_sendBuffer, size);
				pack.setPort (4201);
				m_sendBuffer[4] = m_exclusionCount;
				m_sendBuffer[5] = 0;


				for (int j = 0; j < addresses.length; j++)
				{
					if (addresses[j].length () != 0)
					{
						try
						{
							pack.setAddress (InetAddress.getByName (addresses[j]));
							sock.send (pack);
						}
						catch (UnknownHostException e)
						{
							showMyStatus ("Address Exception", e.toString ());
						}
						catch (Exception e)
						{
							showMyStatus ("Network Send Exception", e.toString ());
							if (m_isNetscapeOneDotOne)
							{
								try
								{
									pack.setAddress (InetAddress.getByName ("224.0.1.55"));
									sock.send (pack);
								}
								catch (Exception e2)
								{
									showMyStatus ("Network Exception", e2.toString ());
								}
							}
						}
					}
				}
				getResponses (sock);
			}
			else
			{
				break;
			}
		}
		sock.close ();
		return true;
	}

	/**
	 * Sends to one address for m_retry rounds. A send failure closes the socket and returns false,
	 * and callers use that result to try their fallbacks.
	 */
	private boolean sendDatagram (InetAddress destAddress)
	{
		DatagramPacket pack;
		DatagramSocket sock;
		int i = 0;

		// search identifier is '.', ',', ':', :1
		m_sendBuffer[0] = '.';
		m_sendBuffer[1] = ',';
		m_sendBuffer[2] = ':';
		m_sendBuffer[3] = 1;

		showDebug ("sendDatagram");
		try
		{
			sock = new DatagramSocket ();
			sock.setSoTimeout (m_timeout);
		}
		catch (SocketException e)
		{
			showMyStatus ("Socket Exception", e.toString ());
			return false;
		}

		for (; i < m_retry; i++)
		{
			if (m_searchState != SEARCH_CANCEL)
			{
				int size = 6 + (m_exclusionCount * 3);
				try
				{
					pack = new DatagramPacket (m_sendBuffer, size, destAddress, 4201);
					pack.setAddress (destAddress);
					m_sendBuffer[4] = m_exclusionCount;
					m_sendBuffer[5] = 0;
					showDebug ("sending");
					sock.send (pack);
				}
				catch (Exception e)
				{
					showMyStatus ("Network Exception", e.toString ());
					sock.close ();
					return false;
				}
				getResponses (sock);
			}
			else
			{
				break;
			}
		}
		sock.close ();
		return true;
	}

	/*
	 * sendMulticast will send a multicast datagram (port 4201)
	 */
	boolean sendMulticast (MulticastSocket sock)
	{
		InetAddress multiAddress;
		DatagramPacket pack;
		int size;
		byte hopCount;

		// search identifier is '.', ',', ':', :1
		m_sendBuffer[0] = '.';
		m_sendBuffer[1] = ',';
		m_sendBuffer[2] = ':';
		m_sendBuffer[3] = 1;

		try
		{
			multiAddress = InetAddress.getByName ("224.0.1.55");
		}
		catch (UnknownHostException e)
		{
			showMyStatus ("Invalid Multicast Address", e.toString ());
			return false;
		}
		try
		{
			hopCount = Byte.parseByte (m_hopcountField.getText().trim ());
			m_sendBuffer[4] = m_exclusionCount;
			m_sendBuffer[5] = 0;
			size = 6 + (m_exclusionCount * 3);
			pack = new DatagramPacket (m_sendBuffer, size, multiAddress, 4201);
			// Used by the m_isNetscapeOneDotOne fallbacks: the packet goes out with the socket's
			// default TTL, and the flag is cleared so later sends use the field again.
			if (m_ignoreTTL)
			{
				m_ignoreTTL = false;
				sock.send (pack);
			}
			else
				sock.send (pack, hopCount);
		}
		catch (SocketException e)
		{
			if (m_isNetscapeOneDotOne)
			{
				showMyStatus ("Netscape Error(No Multicast)", "Multicast is not supported in Netscape's Java virtual machine for all platforms.");
			}
			else
			{
				showMyStatus ("Multicast Exception", e.toString ());
			}
			return false;
		}
		catch (Exception e)
		{
			showMyStatus ("Multicast Exception", e.toString ());
			return false;
		}
		return true;
	}

	/**
	 * resizes the applet and fits the height of the list to it.
	 * @param width the width request for the applet
	 * @param height thre height request of the applet
	 */
	public void setSize (int width, int height)
	{
		// Keeps the list height between 55 and 168 pixels: a height of 100 gives 88, 255 gives 168
		// and 50 gives 55.
		super.setSize (width, height);
		int insureVis  = height - 12;
		if (insureVis > 168)
			insureVis = 168;
		if (insureVis < 55)
			insureVis = 55;
		m_multiList.setSize (288, insureVis );
		repaint ();
	}

	String setupTelnetCommand (String address)
	{
		int pos = m_telnetCommand.indexOf ("<address>");
		if (pos == -1)
		{
			return "";
		}
		String newCommand = m_telnetCommand.substring (0, pos) + address;
		if (m_telnetCommand.length () > (pos + 9))
		{
			newCommand += m_telnetCommand.substring (pos + 9);
		}
		showDebug (newCommand);
		return newCommand;
	}

	/**
	 * Only when debug is on: the message is shown and the calling thread sleeps 1.2 seconds so it
	 * can be read. Since listeners are the callers, the interface pauses too.
	 */
	public void showDebug (String msg)
	{
		if (m_isDebug)
		{
			m_debugLabel.setText (msg);
			repaint ();
			try
			{
				Thread.sleep (1200);
			}
			catch (InterruptedException ie)
			{
				showDebug (ie.toString ());
			}
		}
	}

	/**
	 * Same as showDebug(String), with the pause length given by the caller in milliseconds.
	 */
	public void showDebug (String msg, long milli)
	{
		if (m_isDebug)
		{
			m_debugLabel.setText (msg);
			repaint ();
			try
			{
				Thread.sleep (milli);
			}
			catch (InterruptedException ie)
			{
				showDebug (ie.toString ());
			}
		}
	}

	/**
	 * An empty exStatus leaves the previous extended text in place, while the browser status line
	 * always shows both parts.
	 */
	void showMyStatus (String status, String exStatus)
	{
		m_statusLabel.setText (status);
		if (exStatus.length() != 0)
			m_exStatusLabel.setText (exStatus);
		showStatus (status + " : " + exStatus);
		repaint ();
	}

	/**
	 * The telnet may open one of two ways:
	 *   1) passing the command from the statement itself to the execute method
	 * or 2) opening the CmdFrame window with the command
	 */
	void telnetButton_ActionPerformed (ActionEvent evt)
	{
		// Builds the telnet command for the selected row. Without cookies, the command frame
		// always opens so the user can edit the command; otherwise it runs directly and falls back
		// to the frame when execute fails.
		int	selected;
		String command;

		setCursor (Cursor.getPredefinedCursor (Frame.WAIT_CURSOR));
		selected = m_multiList.getSelectedRow ();
		if (selected == -1) // -1 => no selection, nothing done
		{
			setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
			return;
		}
		command = m_multiList.getCellText(selected,IPADDR_COLUMN);
		if (command.length () == 0)
		{
			showMyStatus ("Invalid Address", command);
			setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
			return;
		}
		command = setupTelnetCommand (command);
		if (command.length () == 0)
		{
			showMyStatus ("Invalid Command (no <address>)", m_telnetCommand);
			// When the template has no "<address>" token, the raw template is offered instead.
			command = m_telnetCommand;
		}
		if (!m_cookiesOk)
		{
			m_telnetButton.setEnabled (false);
			openCommand ("Enter Command", "Enter command to open telnet in a new window:", command);
		}
		else if (!execute (command))
		{
			showMyStatus ("Command Failed", m_telnetCommand);
			m_telnetButton.setEnabled (false);
			openCommand ("Enter Command", "Enter command to open telnet in a new window:", command);
		}

		m_multiList.deselectAll();
		m_telnetButton.setEnabled (false);
		// Focus moves to the list only when no frame has opened, so an open command frame keeps
		// the focus.
		if (!m_cmdModal) // specifically not set when modal dialog comes up
		{
			m_multiList.requestFocus ();
		}
		setCursor (Cursor.getPredefinedCursor (Frame.DEFAULT_CURSOR));
	}

	/**
	 * Draws the logo loaded from a URL through the toolkit. Passing the panel as the image
	 * observer lets it repaint as image data arrives, and with no URL it paints a cleared
	 * rectangle.
	 */
	static public class ImagePanel extends Panel
	{
		private transient Image image;
		private final NetDiscovery owner;

		public ImagePanel (NetDiscovery applet, URL image)
		{
			owner = applet;
			setLayout (null);
			setSize (10,10);
			if (image != null)
				this.image = getToolkit ().getImage (image);
		}

		public void paint (Graphics g)
		{
			if (image != null)
			{
				g.drawImage (image, 0, 0, this);
			}
			else
			{
				Dimension d = getSize ();
				g.clearRect (0, 0, d.width, d.height);
			}
			super.paint (g);
		}
	}

	/**
	 * Checks first for an open frame and then passes each button's action to its handler.
	 */
	class SymAction implements ActionListener
	{
		public void actionPerformed (ActionEvent event)
		{
			if (checkModal ())
			{
				showDebug ("action");
				return;
			}
			Object object = event.getSource ();
			if (object == m_searchButton)
			{
				searchButton_ActionPerformed (event);
			}
			else if (object == m_telnetButton)
			{
				telnetButton_ActionPerformed (event);
			}
			else if (object == m_helpButton)
			{
				helpButton_ActionPerformed (event);
			}
			else if (object == m_optionsButton)
			{
				optionsButton_ActionPerformed (event);
			}
		}
	}

	/**
	 * Same guard as SymAction, for the method combo and the result list.
	 */
	class SymItem implements ItemListener
	{
		public void itemStateChanged (ItemEvent event)
		{
			if (checkModal ())
			{
				showDebug ("item");
				return;
			}
			Object object = event.getSource ();
			if (object == m_methodCombo)
			{
				methodCombo_ItemStateChanged (event);
			}
			else if (object == m_multiList)
			{
				multiList_itemStateChanged (event);
			}
		}
	}

	/**
	 * Registered on both the applet and the logo panel; only logo clicks are passed on, and only
	 * when no frame is open.
	 */
	static class SymMouse extends MouseAdapter
	{
		private final NetDiscovery owner;

		SymMouse (NetDiscovery applet)
		{
			owner = applet;
		}

		public void mouseClicked(MouseEvent event)
		{
			if (owner.checkModal ())
			{
				owner.showDebug ("mouse");
				return;
			}
			Object object = event.getSource ();
			if (object == owner.m_logoPanel)
				owner.m_logoPanel_mouseClicked (event);
		}
	}

	/**
	 * Reacts only to focus gained by the applet itself.
	 */
	static class SymFocus extends FocusAdapter
	{
		private final NetDiscovery owner;

		SymFocus (NetDiscovery applet)
		{
			owner = applet;
		}

		public void focusGained(FocusEvent event)
		{
			Object object = event.getSource();
			if (object == owner)
				owner.NetDiscovery_FocusGained (event);
		}
	}

	/**
	 * Passes typed keys to the help-button and address-field handlers without the checkModal
	 * guard.
	 */
	static class SymKey extends KeyAdapter
	{
		private final NetDiscovery owner;

		SymKey (NetDiscovery applet)
		{
			owner = applet;
		}

		public void keyTyped (KeyEvent event)
		{
			Object	object = event.getSource ();
			if (object == owner.m_helpButton)
			{
				owner.helpButton_KeyTyped (event);
			}
			else if (object == owner.m_addressField)
			{
				owner.mAddressField_KeyTyped (event);
			}
		}
	}

}
