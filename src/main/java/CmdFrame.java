/*
 * Shows a fixed-size prompt window with a message label, one editable text field and an OK button,
 * all placed by absolute coordinates. Pressing OK or typing Enter in the field reports the field's
 * text to m_nd.closeCommand with true, while closing the window reports it with false. A caller
 * fills in position, title, message and starting text through init.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

// Small frame that prompts for a line of text and passes it back to NetDiscovery.

public class CmdFrame extends Frame
{
    /**
     * Set by the constructor; every exit path (OK, Enter, window close) reports through it.
     */
    NetDiscovery m_nd;
	
    // Used for addNotify check.
    boolean fComponentsAdjusted = false;
    public CmdFrame(NetDiscovery nd)
    {
        m_nd = nd;
    	// With no layout manager the bounds below are absolute, measured from the frame's outer
    	// corner until addNotify shifts them by the insets.
    	setLayout(null);
    	// Sets the size of the client area; addNotify later adds the border insets to this.
    	setSize(372,123);
    	setVisible(false);
    	m_messageLabel.setText("text");
    	add(m_messageLabel);
    	m_messageLabel.setBounds(12,12,348,24);
    	m_textField.setBounds(12,36,348,24);
    	add(m_textField);
    	m_okButton.setLabel("OK");
    	add(m_okButton);
    	m_okButton.setBackground(java.awt.Color.lightGray);
    	m_okButton.setBounds(156,72,60,36);
    	setTitle("Message");
        SymWindow aSymWindow = new SymWindow(this);
    	this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
    	m_okButton.addActionListener(lSymAction);
        SymKey aSymKey = new SymKey(this);
    	m_textField.addKeyListener(aSymKey);
    }

    /**
     * Field initializers run before the constructor body, so these exist when the constructor
     * configures them.
     */
    Label m_messageLabel = new Label();
    Button m_okButton = new Button();
    TextField m_textField = new TextField();

    static class SymWindow extends java.awt.event.WindowAdapter
    {
        CmdFrame adaptee;
        SymWindow(CmdFrame adaptee)
        {
            this.adaptee = adaptee;
        }
        public void windowClosing(java.awt.event.WindowEvent event)
        {
            Object object = event.getSource();
            if (object == adaptee)
                adaptee.CmdFrame_WindowClosing(event);
        }
    }

    void CmdFrame_WindowClosing(java.awt.event.WindowEvent event)
    {
        // Passing false marks this as a dismissal rather than a confirmation.
        m_nd.closeCommand(m_textField.getText(),false);
    }

    public void addNotify()
    {
        // Read before the peer exists, so it is still the client size set in the constructor.
        Dimension size = getSize();
    	super.addNotify();
    	// The flag keeps the frame from growing again if addNotify runs a second time.
    	if (fComponentsAdjusted)
    	    return;
    	// Adjust components according to the insets
    	Insets insets = getInsets();
    	// Example: insets of 4, 4, 23 and 4 turn 372x123 into 380x150, and the loop moves the
    	// label from (12,12) to (16,35).
    	setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
        Component components[] = getComponents();
    	for (int i = 0; i < components.length; i++)
    	    {
    	    Point point = components[i].getLocation();
    	    point.translate(insets.left, insets.top);
    	    components[i].setLocation(point);
        	}
    	fComponentsAdjusted = true;
    }

	/**
	 * Sets contents and position only and does not change visibility.
	 */
	public void init(Point pt,String title,String message,String text)
		{
    	setLocation(pt);
    	this.setTitle(title);
    	this.m_textField.setText(text);
    	this.m_messageLabel.setText(message);
		}

    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            if (object == m_okButton)
                mOkButton_ActionPerformed(event);
        }
    }

    void mOkButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
        m_nd.closeCommand(m_textField.getText(),true);
    }

    static class SymKey extends java.awt.event.KeyAdapter
    {
        CmdFrame adaptee;
        SymKey(CmdFrame adaptee)
        {
            this.adaptee = adaptee;
        }
        public void keyTyped(KeyEvent event)
        {
            Object object = event.getSource();
            if (object == adaptee.m_textField)
                adaptee.mTextField_KeyTyped(event);
        }
    }

    void mTextField_KeyTyped(KeyEvent event)
    {
        // The Enter key reaches keyTyped as the newline character, so Enter takes the same path as
        // the OK button.
        if (event.getKeyChar() == '\n')
        	mOkButton_ActionPerformed(
        		new ActionEvent(m_okButton,ActionEvent.ACTION_PERFORMED,""));
    }
}
