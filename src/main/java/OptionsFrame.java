/*
 * Lets the user edit network discovery options in an AWT window and moves them to and from one
 * cookie string. The owning NetDiscovery passes a saved string to setCookie, which reads each
 * KEY=value entry through getCookie and fills the controls. makeCookie writes the controls back
 * into the same format. Save, Cancel and closing the window all hand m_cookie to
 * NetDiscovery.closeOptions, with true only for Save. Inner listener classes send button, choice,
 * checkbox, key and window events to handler methods, which keep the custom search list and the
 * enabled state of dependent fields consistent.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import symantec.itools.awt.shape.Rect;

/**
 * Top-level options window; the getters below convert control values for the caller, for example
 * choice indexes into milliseconds or retry counts.
 */
public class OptionsFrame extends Frame {
  /**
   * Holds the serialized options. setCookie sets it, makeCookie rebuilds it from the controls, and
   * closeOptions receives it; getCookie reads from it, so setCookie must store it before parsing.
   */
  private String m_cookie;
  /**
   * Owner that receives the result on close, prints debug messages and supplies the
   * m_telnetSupport flag.
   */
  private NetDiscovery m_nd;

  /** Creates new OptionsFrame */
  public OptionsFrame(NetDiscovery nd) {
    m_nd = nd;
    // A null layout means every control is placed by the absolute setBounds calls below; addNotify
    // later shifts them by the frame insets.
    setLayout(null);
    setBackground(java.awt.Color.lightGray);
    setSize(527,495);

    setVisible(false);

    m_customLabel.setText("Configure Custom List Search");
    add(m_customLabel);
    m_customLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    m_customLabel.setBounds(24,42,252,24);
    m_methodLabel.setText("Method:");
    add(m_methodLabel);
    m_methodLabel.setBounds(30,84,90,24);
    // The items are added in this order, so a selected index equals NetDiscovery.LOCALSEARCH,
    // ADDRESSSEARCH or MULTICAST only if those constants are 0, 1 and 2 in this order; the add and
    // method-change handlers depend on that.
    m_methodCombo.addItem("Local Subnet");
    m_methodCombo.addItem("Broadcast/Unicast");
    m_methodCombo.addItem("Multicast");

    try {
      // Choice.select throws IllegalArgumentException for an index outside the items; that case is
      // only logged, and the default selection stays.
      m_methodCombo.select(NetDiscovery.LOCALSEARCH);
    } catch(IllegalArgumentException e) {
      m_nd.showDebug("Can't select method");
    }

    m_methodCombo.setBackground(java.awt.Color.white);
    add(m_methodCombo);
    m_methodCombo.setBounds(120,84,144,25);
    m_addressLabel.setText("Address:");
    add(m_addressLabel);
    m_addressLabel.setBounds(30,120,90,24);
    m_addressField.setText("");
    add(m_addressField);
    m_addressField.setBackground(java.awt.Color.white);
    m_addressField.setBounds(120,120,144,28);
    m_hopcountLabel.setText("Time To Live:");
    add(m_hopcountLabel);
    m_hopcountLabel.setBounds(30,156,90,24);
    m_hopcountField.setText("5");
    add(m_hopcountField);
    m_hopcountField.setBackground(java.awt.Color.white);
    m_hopcountField.setBounds(120,156,48,28);
    m_addButton.setLabel("Add Search Item");
    add(m_addButton);
    m_addButton.setBounds(120,192,144,24);
    add(m_listRect);
    m_listRect.setBounds(12,36,504,192);
    m_searchLabel.setText("Search Items:");
    add(m_searchLabel);
    m_searchLabel.setBounds(288,60,84,24);
    m_searchList.setBackground(java.awt.Color.white);
    add(m_searchList);
    m_searchList.setBounds(288,84,120,132);
    m_clearAllButton.setLabel("Remove All");
    add(m_clearAllButton);
    m_clearAllButton.setBounds(420,156,84,24);
    m_removeButton.setLabel("Remove");
    add(m_removeButton);
    m_removeButton.setBounds(420,192,84,24);
    m_generalLabel.setText("General Settings");
    add(m_generalLabel);
    m_generalLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    m_generalLabel.setBounds(24,244,180,28);
    m_genResetButton.setLabel("Reset");
    add(m_genResetButton);
    m_genResetButton.setBounds(210,244,54,24);
    m_timeoutLabel.setText("Search Timeout:");
    add(m_timeoutLabel);
    m_timeoutLabel.setBounds(30,276,120,24);
    // The position of each entry is the index that getTimeout, makeCookie and setCookie map to
    // 500, 1000, 2000, 4000 and 8000 ms.
    m_timeoutChoice.addItem(".5 seconds");
    m_timeoutChoice.addItem("1 second");
    m_timeoutChoice.addItem("2 seconds");
    m_timeoutChoice.addItem("4 seconds");
    m_timeoutChoice.addItem("8 seconds");
    try {
      m_timeoutChoice.select(NetDiscovery.DEF_TIMEOUT_INDEX);
    } catch(IllegalArgumentException e) {
      m_nd.showDebug("Can't select timeout");
    }

    add(m_timeoutChoice);
    m_timeoutChoice.setBounds(156,276,108,25);
    m_retryLabel.setText("Search Retries:");
    add(m_retryLabel);
    m_retryLabel.setBounds(30,312,120,24);
    // An entry's index plus one is the retry count, so index 0 means 1 retry.
    m_retryChoice.addItem("1");
    m_retryChoice.addItem("2");
    m_retryChoice.addItem("3");

    try {
      m_retryChoice.select(NetDiscovery.DEF_RETRY_INDEX);
    } catch(IllegalArgumentException e) {
      m_nd.showDebug("Can't select retry");
    }

    add(m_retryChoice);
    m_retryChoice.setBounds(156,312,108,25);
    m_portLabel.setText("Http Port:");
    add(m_portLabel);
    m_portLabel.setBounds(30,348,120,24);
    m_portField.setText(NetDiscovery.DEF_PORT);
    add(m_portField);
    m_telnetLabel.setText("Command to open telnet:");
    add(m_telnetLabel);
    m_telnetLabel.setBounds(30,384,228,24);
    m_portField.setBounds(156,348,48,28);
    m_telnetField.setText("xterm -e telnet <address>");
    add(m_telnetField);
    m_telnetField.setBounds(48,408,216,28);
    add(m_genRect);
    m_genRect.setBounds(12,240,264,204);
    m_loginLabel.setText("Automatic Login");
    add(m_loginLabel);
    m_loginLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    m_loginLabel.setBounds(300,244,144,24);
    m_logResetButton.setLabel("Reset");
    add(m_logResetButton);
    m_logResetButton.setBounds(450,244,54,24);
    m_adminCheckbox.setLabel("Enable");
    add(m_adminCheckbox);
    m_adminCheckbox.setFont(new Font("Dialog", Font.PLAIN, 12));
    m_adminCheckbox.setBounds(408,276,96,24);
    m_adminLabel.setText("Admin Name:");
    add(m_adminLabel);
    m_adminLabel.setBounds(306,312,102,24);
    add(m_adminField);
    m_adminField.setBounds(408,312,96,28);
    m_passwordLabel.setText("Password*:");
    m_passwordLabel.setBounds(306,348,102,24);
    add(m_passwordLabel);
    add(m_passwordField);
    m_passwordField.setBounds(408,348,96,28);
    m_fileLabel.setText("Default File:");
    add(m_fileLabel);
    m_fileLabel.setBounds(306,384,102,24);
    add(m_fileField);
    m_fileField.setBounds(408,384,96,28);
    m_pwWarnLabel.setText("*Password will be visible");
    add(m_pwWarnLabel);
    m_pwWarnLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    m_pwWarnLabel.setBounds(306,416,192,24);
    add(m_loginRect);
    m_loginRect.setBounds(288,240,228,204);
    m_noteLabel.setText("Note:  Cookies and JavaScript must be enabled on browser to save options.");
    add(m_noteLabel);
    m_noteLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    m_noteLabel.setBounds(12,8,504,24);
    m_saveButton.setLabel("Save");
    add(m_saveButton);
    m_saveButton.setBounds(288,456,108,24);
    m_cancelButton.setLabel("Cancel");
    add(m_cancelButton);
    m_cancelButton.setBounds(408,456,108,24);

    setTitle("Options");
    // Window closing goes through SymWindow to OptionsFrame_WindowClosing, which saves the state
    // into m_cookie but does not commit it.
    addWindowListener(new OptionsFrame.SymWindow(this));

    // One SymAction and one SymItem serve all the buttons and item sources; they tell the sources
    // apart by identity.
    SymAction lSymAction = new SymAction();
    m_removeButton.addActionListener(lSymAction);
    m_addButton.addActionListener(lSymAction);
    m_saveButton.addActionListener(lSymAction);
    m_cancelButton.addActionListener(lSymAction);
    SymItem lSymItem = new SymItem();
    m_methodCombo.addItemListener(lSymItem);
    m_adminCheckbox.addItemListener(lSymItem);
    m_clearAllButton.addActionListener(lSymAction);
    m_genResetButton.addActionListener(lSymAction);
    m_logResetButton.addActionListener(lSymAction);

    //register for key events
    SymKey aSymKey = new SymKey(this);
    // Only the address field gets key handling, so that Enter in it works like the Add button.
    m_addressField.addKeyListener(aSymKey);

    // Selecting from code does not fire ItemEvents, so the disabled state that
    // m_methodCombo_ItemStateChanged would apply for local search is set here by hand.
    m_methodCombo.select(NetDiscovery.LOCALSEARCH);
    m_hopcountField.setEnabled(false);
    m_hopcountLabel.setEnabled(false);
    m_addressField.setEnabled(false);
    m_addressLabel.setEnabled(false);
  }

  /**
   * Rebuilds m_cookie from the controls but passes false, so the owner receives the edited values
   * marked as not saved, as with Cancel.
   */
  void OptionsFrame_WindowClosing(WindowEvent event) {
    makeCookie();
    m_nd.closeOptions(m_cookie, false);
  }

  /**
   * Makes the layout coordinates refer to the area inside the window border instead of the outer
   * frame edge.
   */
  public void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();

    // Insets are only known once the peer exists, so the size is read before this call and the
    // insets after it.
    super.addNotify();

    // The flag stops components from being shifted a second time if addNotify runs again.
    if (fComponentsAdjusted)
      return;

    // Adjust components according to the insets
    Insets insets = getInsets();
    // Grows the frame by the border so the client area keeps the designed 527x495; with insets of
    // 4 left, 4 right, 23 top and 4 bottom the frame becomes 535x522.
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
    Component components[] = getComponents();
    for (int i = 0; i < components.length; i++) {
      Point p = components[i].getLocation();
      p.translate(insets.left, insets.top);
      components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
  }
  // Used for addNotify check.
  boolean fComponentsAdjusted = false;

  /**
   * Enables or disables all login fields and labels together to match the Enable checkbox.
   */
  void adminCheckbox_ItemStateChanged(ItemEvent event) {
    m_adminField.setEnabled(m_adminCheckbox.getState());
    m_passwordField.setEnabled(m_adminCheckbox.getState());
    m_fileField.setEnabled(m_adminCheckbox.getState());
    m_adminLabel.setEnabled(m_adminCheckbox.getState());
    m_passwordLabel.setEnabled(m_adminCheckbox.getState());
    m_fileLabel.setEnabled(m_adminCheckbox.getState());
    m_pwWarnLabel.setEnabled(m_adminCheckbox.getState());
  }

  // Values in the cookie are stored as KEY=value, separated by three backslashes.
  private String getCookie(String key) {
    String prefix = key + "=";
    String value = "";

    if (m_cookie.length() > 0) {
      int keyIndex = m_cookie.indexOf(prefix);
      if (keyIndex != -1) {
        int valueStart = keyIndex + prefix.length();
        int valueEnd = m_cookie.indexOf("\\\\\\", valueStart);
        if (valueEnd == -1) {
          valueEnd = m_cookie.length();
        }

        value = m_cookie.substring(valueStart, valueEnd);
      }
	    else {
	      System.out.println("Did not find cookie: "+key);
	    }
    }

    return value;
  }

  public String getFile() {
    return m_fileField.getText();
  }

  public String getListItem(int i) {
    return m_searchList.getItem(i);
  }

  public int getListSize() {
    return m_searchList.getItemCount();
  }

  public boolean getLoginEnabled() {
    return m_adminCheckbox.getState();
  }

  public String getAdminName() {
    return m_adminField.getText();
  }

  public String getPassword() {
    return m_passwordField.getText();
  }

  /**
   * Parses the port text; "8080" gives 8080, while empty or non-numeric text falls back to
   * NetDiscovery.DEF_PORT_INT.
   */
  public int getPort() {
    int port = NetDiscovery.DEF_PORT_INT;
    try {
      port = Integer.parseInt(m_portField.getText());
    }
    catch (java.lang.NumberFormatException e) {
      port = NetDiscovery.DEF_PORT_INT;
    }

    return port;
  }

  public int getRetry() {
    return 1 + m_retryChoice.getSelectedIndex();
  }

  public String getTelnet() {
    return m_telnetField.getText();
  }

  /**
   * Maps the timeout choice index to milliseconds, for example index 2 to 2000. With no selection
   * (index -1) it returns NetDiscovery.DEF_TIMEOUT_INT.
   */
  public int getTimeout() {
    int timeout = NetDiscovery.DEF_TIMEOUT_INT;

    int index = m_timeoutChoice.getSelectedIndex();
    if (index == 0) {
      timeout = 500;
    } 
    else if (index == 1) {
      timeout = 1000;
    } 
    else if (index == 2) {
      timeout = 2000;
    } 
    else if (index == 3) {
      timeout = 4000;
    } 
    else if (index == 4) {
      timeout = 8000;
    } 
    else {
      timeout = NetDiscovery.DEF_TIMEOUT_INT;
    }

    return timeout;
  }

  /**
   * Routes button clicks by comparing the event source with each button field. A source matches at
   * most one branch, so the remove check standing apart from the else-if chain runs no handler
   * twice.
   */
  class SymAction implements ActionListener {    
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      
      if (object == m_removeButton) {
	      m_removeButton_ActionPerformed(event);
      }
      
      if (object == m_addButton) {
	      m_addButton_ActionPerformed(event);
      } else if (object == m_saveButton) {
	      m_saveButton_ActionPerformed(event);
      } else if (object == m_cancelButton) {
	      m_cancelButton_ActionPerformed(event);
      } else if (object == m_clearAllButton) {
	      m_clearAllButton_ActionPerformed(event);
      } else if (object == m_genResetButton) {
	      m_genResetButton_ActionPerformed(event);
      } else if (object == m_logResetButton) {
	      m_logResetButton_ActionPerformed(event);
      }
    }

  }


  /**
   * Enter typed in the address field calls the add handler with a synthetic event whose source is
   * the Add button.
   */
  void mAddressField_KeyTyped(KeyEvent event) {
    if (event.getKeyChar() == '\n') {
      m_addButton_ActionPerformed(new ActionEvent(m_addButton, ActionEvent.ACTION_PERFORMED, ""));
    }
  }

  /**
   * Key listener attached only to the address field; it passes typed keys from that field to
   * mAddressField_KeyTyped.
   */
  class SymKey extends KeyAdapter {
    SymKey(OptionsFrame adaptee) {
      _adaptee = adaptee;
    }

    public void keyTyped(KeyEvent event) {
      if (event.getSource() == _adaptee.m_addressField) {
	      mAddressField_KeyTyped(event);
      }
    }
    private OptionsFrame _adaptee;
  }

  /**
   * Adds an entry for the selected method to the search list. Multicast replaces any earlier
   * multicast entry and goes to the top; local and address entries are placed by string order, and
   * duplicates are skipped.
   */
  void m_addButton_ActionPerformed(ActionEvent event) {
    int method = m_methodCombo.getSelectedIndex();
    int count = m_searchList.getItemCount();
    String item = "";
    int insertAt = 0;

    if (method == NetDiscovery.MULTICAST) {
      // Only one multicast entry is kept; it always goes to the top of the list.
      for (int n = 0; n < count;) {
	      String existing = m_searchList.getItem(n);
	      if (existing.indexOf("mcast:") != -1) {
	        m_searchList.remove(n);
	        n = count;
	      } 
        else {
	        n++;
	      }
      }

      // The entry carries the TTL text, so TTL 5 becomes "mcast:5" at index 0.
      m_searchList.add("mcast:" + m_hopcountField.getText(), 0);
    } 
    else {
      if (method == NetDiscovery.LOCALSEARCH) {
	      item = "local";
      } else {
	      if (method == NetDiscovery.ADDRESSSEARCH) {
	        item = m_addressField.getText();
	      } else {
	        // An index that matches none of the method constants adds nothing.
	        return;
	      }
	    }

      // Moves insertAt past each entry the new item sorts before and stops at the first entry it
      // sorts after. Into ["z","a"], "local" goes to index 1, so the entries stay in descending
      // order. A match sets count to n, which ends the loop and suppresses the insert.
      boolean found = false;
      for (int n = 0; n < count;) {
	      if (item.equals(m_searchList.getItem(n))) {
	        count = n;
	        found = true;
	      } else {
	        int comparison = item.compareTo(m_searchList.getItem(n));

	        if (comparison == 0) {
	          count = n;
	          found = true;
	        } else if (comparison < 0) {
	          insertAt = n + 1;
	          n++;
	        } else {
	          n = count;
	        }
	      }
	    }

      if (!found) {
	      m_searchList.add(item, insertAt);
      }
    }
  }

  /**
   * Closes without rebuilding m_cookie, so the string passed back is the one setCookie stored or
   * an earlier makeCookie built.
   */
  void m_cancelButton_ActionPerformed(ActionEvent event) {
    m_nd.closeOptions(m_cookie, false);
  }

  void m_clearAllButton_ActionPerformed(ActionEvent event) {
    m_searchList.removeAll();
  }

  /**
   * Restores the general settings to their defaults. The telnet command is "telnet <address>" when
   * os.name starts with "Windows", otherwise the xterm form.
   */
  void m_genResetButton_ActionPerformed(ActionEvent event) {
    m_timeoutChoice.select(NetDiscovery.DEF_TIMEOUT_INDEX);
    m_retryChoice.select(NetDiscovery.DEF_RETRY_INDEX);
    m_portField.setText(NetDiscovery.DEF_PORT);
    if (System.getProperty("os.name").indexOf("Windows") == 0) {
      m_telnetField.setText("telnet <address>");
    }
    else {
      m_telnetField.setText("xterm -e telnet <address>");
    }
  }

  /**
   * Fills in the default login values and turns login off. setState fires no ItemEvent, so the
   * dependent fields and labels are disabled here directly.
   */
  void m_logResetButton_ActionPerformed(ActionEvent event) {
    m_adminField.setText("admin");
    m_passwordField.setText("YOUR_PASSWORD");
    m_fileField.setText("LOGIN.htm");
    m_adminCheckbox.setState(false);
    m_adminField.setEnabled(false);
    m_passwordField.setEnabled(false);
    m_fileField.setEnabled(false);
    m_adminLabel.setEnabled(false);
    m_passwordLabel.setEnabled(false);
    m_fileLabel.setEnabled(false);
    m_pwWarnLabel.setEnabled(false);
  }

  /**
   * Enables the input that fits the chosen method: the TTL field for multicast, the address field
   * for broadcast/unicast, neither for local search.
   */
  void m_methodCombo_ItemStateChanged(ItemEvent event)
  {
    int index = m_methodCombo.getSelectedIndex();
    if (index == NetDiscovery.MULTICAST) {
      m_addressField.setEnabled(false);
      m_addressLabel.setEnabled(false);
      m_hopcountField.setEnabled(true);
      m_hopcountLabel.setEnabled(true);
      m_hopcountField.requestFocus();
    } 
    else if (index == NetDiscovery.LOCALSEARCH) {
      m_hopcountField.setEnabled(false);
      m_hopcountLabel.setEnabled(false);
      // The address text is cleared so that a later address entry does not carry over a stale
      // value.
      m_addressField.setText("");
      m_addressField.setEnabled(false);
      m_addressLabel.setEnabled(false);
    }
	  else if (index == NetDiscovery.ADDRESSSEARCH) {
      // Suggest the broadcast address of the local subnet.
      try {
	      InetAddress localHost = InetAddress.getLocalHost();
	      String hostAddress = localHost.getHostAddress();
	      int lastDot = hostAddress.lastIndexOf('.');
	      m_addressField.setText(hostAddress.substring(0, lastDot + 1) + "255");
      }
      catch (UnknownHostException e) {
	      m_addressField.setText("");
      }

      m_hopcountField.setEnabled(false);
      m_hopcountLabel.setEnabled(false);
      m_addressField.setEnabled(true);
      m_addressLabel.setEnabled(true);
    }
  }

  /**
   * Removes the selected list entry; with no selection getSelectedIndex returns -1 and nothing
   * changes.
   */
  void m_removeButton_ActionPerformed(ActionEvent event) {
    int index = m_searchList.getSelectedIndex();
    if (index != -1) {
      m_searchList.remove(index);
    }
  }

  /**
   * Builds the cookie from the current controls and tells the owner to keep it by passing true.
   */
  void m_saveButton_ActionPerformed(ActionEvent event) {
    makeCookie();
    m_nd.closeOptions(m_cookie, true);
  }

  /**
   * Writes the fields in a fixed order: TO, RT, PT, TN, LI, AD, PW, FN, LS. Each field is
   * KEY=value followed by the three-backslash separator, the last one included. Text fields are
   * trimmed. An unknown timeout or retry index writes 1000 or 1, respectively.
   */
  void makeCookie() {
    m_cookie = "TO=";

    int timeoutIndex = m_timeoutChoice.getSelectedIndex();
    if (timeoutIndex == 0) {
      m_cookie += "500";
    } else if (timeoutIndex == 1) {
      m_cookie += "1000";
    } else if (timeoutIndex == 2) {
      m_cookie += "2000";
    } else if (timeoutIndex == 3) {
      m_cookie += "4000";
    } else if (timeoutIndex == 4) {
      m_cookie += "8000";
    } else {
      m_cookie += "1000";
    }

    m_cookie += "\\\\\\";
    m_cookie += "RT=";

    int retryIndex = m_retryChoice.getSelectedIndex();
    if (retryIndex == 0) {
      m_cookie += "1";
    } else if (retryIndex == 1) {
      m_cookie += "2";
    } else if (retryIndex == 2) {
      m_cookie += "3";
    } else {
      m_cookie += "1";
    }

    m_cookie += "\\\\\\";
    m_cookie += "PT=";
    m_cookie += m_portField.getText().trim();

    m_cookie += "\\\\\\";
    m_cookie += "TN=";

    m_cookie += m_telnetField.getText().trim();

    m_cookie += "\\\\\\";
    m_cookie += "LI=";

    if (m_adminCheckbox.getState()) {
      m_cookie += "1";
    } else {
      m_cookie += "0";
    }

    m_cookie += "\\\\\\";
    m_cookie += "AD=";
    m_cookie += m_adminField.getText().trim();

    m_cookie += "\\\\\\";
    m_cookie += "PW=";
    m_cookie += m_passwordField.getText().trim();

    m_cookie += "\\\\\\";
    m_cookie += "FN=";
    m_cookie += m_fileField.getText().trim();

    m_cookie += "\\\\\\";
    // Joins the list entries with commas, so ["mcast:5","local"] becomes "mcast:5,local";
    // setCookie splits on the same commas.
    m_cookie += "LS=";

    int count = m_searchList.getItemCount();
    for (int n = 0; n < count; n++) {
      m_cookie += m_searchList.getItem(n);
      if (n < count - 1) {
        m_cookie += ",";
      }
    }

    m_cookie += "\\\\\\";
  }

  /**
   * Stores the cookie and then sets every control from it. Missing or unparsable values fall back
   * to the NetDiscovery defaults; setCookie("") shows the default options with an empty list.
   */
  public void setCookie(String cookie) {
    m_cookie = cookie;

    String timeoutValue = getCookie("TO");
    System.err.println(timeoutValue);

    int timeout = NetDiscovery.DEF_TIMEOUT_INT;
    if (timeoutValue.length() == 0) {
      timeout = NetDiscovery.DEF_TIMEOUT_INT;
    } 
    else {
      try {
	      timeout = Integer.parseInt(timeoutValue);
      } 
      catch (NumberFormatException e) {
	      timeout = NetDiscovery.DEF_TIMEOUT_INT;
      }
    }

    // Only the five exact values select a matching entry; 3000 ms, for example, selects
    // NetDiscovery.DEF_TIMEOUT_INDEX.
    if (timeout == 500) {
      m_timeoutChoice.select(0);
    } 
    else if (timeout == 1000) {
      m_timeoutChoice.select(1);
    } 
    else if (timeout == 2000) {
      m_timeoutChoice.select(2);
    } 
    else if (timeout == 4000) {
      m_timeoutChoice.select(3);
    } 
    else if (timeout == 8000) {
      m_timeoutChoice.select(4);
    } 
    else {
      m_timeoutChoice.select(NetDiscovery.DEF_TIMEOUT_INDEX);
    }

    int retries = NetDiscovery.DEF_RETRY_INT;
    String retryValue = getCookie("RT");

    // A missing RT key gives "", which Integer.parseInt rejects, so the default retry count is
    // used.
    try {
      retries = Integer.parseInt(retryValue);
    } 
    catch (NumberFormatException e) {
      retries = NetDiscovery.DEF_RETRY_INT;
    }

    if (retries == 1) {
      m_retryChoice.select(0);
    } else if (retries == 2) {
      m_retryChoice.select(1);
    } else if (retries == 3) {
      m_retryChoice.select(2);
    } else {
      m_retryChoice.select(NetDiscovery.DEF_RETRY_INDEX);
    }

    String portValue = getCookie("PT");
    if (portValue.length() == 0) {
      m_portField.setText(NetDiscovery.DEF_PORT);
    } else {
      m_portField.setText(portValue);
    }

    String telnetValue = getCookie("TN");
    if (telnetValue.length() == 0){
      // With no saved command, the default depends on the platform: "cmd /k telnet" when os.name
      // starts with "Windows" and os.version starts with "5.", plain telnet on other Windows
      // systems, and the xterm form elsewhere.
      if (System.getProperty("os.name").indexOf("Windows") == 0) {      
        if (System.getProperty("os.version").indexOf("5.") == 0) {
          m_telnetField.setText("cmd /k telnet <address>");
        }
        else {
          m_telnetField.setText("telnet <address>");
        }
      }
      else {
        m_telnetField.setText("xterm -e telnet <address>");
      }
    }
    else {
      m_telnetField.setText(telnetValue);
    }

    boolean loginEnabled = false;
    String loginValue = getCookie("LI");
    // Any LI value other than "0" or "1", including a missing key, leaves login disabled.
    if (loginValue.equals("0")) {
      loginEnabled = false;
    } 
    else if (loginValue.equals("1")) {
      loginEnabled = true;
    }

    m_adminField.setText(getCookie("AD"));
    m_passwordField.setText(getCookie("PW"));
    m_fileField.setText(getCookie("FN"));

    // setState fires no ItemEvent, so the dependent fields are enabled here directly instead of
    // through adminCheckbox_ItemStateChanged.
    m_adminCheckbox.setState(loginEnabled);
    m_adminField.setEnabled(loginEnabled);
    m_passwordField.setEnabled(loginEnabled);
    m_fileField.setEnabled(loginEnabled);
    m_adminLabel.setEnabled(loginEnabled);
    m_passwordLabel.setEnabled(loginEnabled);
    m_fileLabel.setEnabled(loginEnabled);
    m_pwWarnLabel.setEnabled(loginEnabled);

    String listValue = getCookie("LS");
    // The list is cleared before loading, so entries from an earlier call never build up.
    m_searchList.removeAll();

    if (listValue.length() > 0) {
      int comma;
      int start = 0;
      // Splits on commas; "local,mcast:5" adds "local" and then "mcast:5", and the text after the
      // last comma is added by the next statement.
      for (; (comma = listValue.indexOf(",", start)) != -1;) {
	      m_searchList.addItem(listValue.substring(start, comma));
	      start = comma + 1;
	    }

      m_searchList.addItem(listValue.substring(start));
    }
    // Telnet controls are shown or hidden on each load, following the owner's telnet support flag.
    m_telnetLabel.setVisible(m_nd.m_telnetSupport);
    m_telnetField.setVisible(m_nd.m_telnetSupport);

  }

  /**
   * Sends item changes from the method choice and the Enable checkbox to their handlers.
   */
  class SymItem implements ItemListener {

    SymItem() {
    }

    public void itemStateChanged(ItemEvent event) {
      Object object = event.getSource();
      if (object == m_methodCombo) {
	      m_methodCombo_ItemStateChanged(event);
      }
      
      else if (object == m_adminCheckbox) {
	      adminCheckbox_ItemStateChanged(event);
      }
    }

  }

  /**
   * Static, so it reaches the frame through _adaptee; it acts only on events whose source is that
   * frame.
   */
  static class SymWindow extends WindowAdapter {
    SymWindow(OptionsFrame adaptee) {
      _adaptee = adaptee;
    }

    public void windowClosing(WindowEvent event) {
      Object object = event.getSource();
      if (object == _adaptee) {
	      _adaptee.OptionsFrame_WindowClosing(event);
      }
    }

    private OptionsFrame _adaptee;
  }

  Label m_customLabel = new Label();
  Label m_methodLabel = new Label();
  Choice m_methodCombo = new Choice();
  Label m_addressLabel = new Label();
  TextField m_addressField = new TextField();
  Label m_hopcountLabel = new Label();
  TextField m_hopcountField = new TextField();
  Rect m_listRect = new Rect();
  Label m_searchLabel = new Label();
  /**
   * The 4 is the number of visible rows; more entries scroll.
   */
  List m_searchList = new List(4);
  Button m_clearAllButton = new Button();
  Button m_removeButton = new Button();
  Button m_addButton = new Button();
  Label m_generalLabel = new Label();
  Button m_genResetButton = new Button();
  Label m_timeoutLabel = new Label();
  Choice m_timeoutChoice = new Choice();
  Label m_retryLabel = new Label();
  Choice m_retryChoice = new Choice();
  Label m_portLabel = new Label();
  TextField m_portField = new TextField();
  TextField m_telnetField = new TextField();
  Label m_telnetLabel = new Label();
  Rect m_genRect = new Rect();
  Label m_loginLabel = new Label();
  Button m_logResetButton = new Button();
  Checkbox m_adminCheckbox = new Checkbox();
  Label m_adminLabel = new Label();
  TextField m_adminField = new TextField();
  Label m_passwordLabel = new Label();
  TextField m_passwordField = new TextField();
  Label m_fileLabel = new Label();
  TextField m_fileField = new TextField();
  Label m_pwWarnLabel = new Label();
  Rect m_loginRect = new Rect();
  Label m_noteLabel = new Label();
  Button m_saveButton = new Button();
  Button m_cancelButton = new Button();
}
