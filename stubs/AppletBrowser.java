/*
 * Stand-in for the web browser that hosts the NetDiscovery applet: it does the host's part and no
 * more. It shows the applet in a window, hands it an AppletStub and an AppletContext, calls init()
 * and start(); showDocument prints the target frame and the URL, showStatus prints the status text.
 * Closing the window stops and destroys the applet and ends the program.
 *
 * Usage: java --limit-modules java.se -cp target/classes AppletBrowser [--telnet] [--no-cookies] [document-base-URL]
 *   --telnet      the page sets the applet's m_telnetSupport before init
 *   --no-cookies  a browser whose cookies are off
 *   the document base defaults to the folder src/main/web/, which holds the help page and the logo.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class AppletBrowser implements AppletStub, AppletContext
{
    /** Every line the browser printed: "status: text" and "target url". */
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

    private final URL documentBase;
    private final Applet applet;

    private AppletBrowser(URL documentBase, Applet applet)
    {
        this.documentBase = documentBase;
        this.applet = applet;
    }

    public static void main(String[] args) throws Exception
    {
        boolean telnetSupport = false;
        URL documentBase = new File("src/main/web").getAbsoluteFile().toURI().toURL();
        for (String arg : args)
        {
            if (arg.equals("--telnet"))
                telnetSupport = true;
            else if (arg.equals("--no-cookies"))
                System.setProperty("browser.cookies", "off");
            else
                documentBase = new URL(arg);
        }
        final NetDiscovery applet = start(documentBase, telnetSupport);
        ((Frame) applet.getParent()).addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
    }

    /** Shows a new NetDiscovery in a window, as a page would load it, and returns it started. */
    public static NetDiscovery start(final URL documentBase, final boolean telnetSupport) throws Exception
    {
        final NetDiscovery[] started = new NetDiscovery[1];
        EventQueue.invokeAndWait(new Runnable()
        {
            public void run()
            {
                NetDiscovery applet = new NetDiscovery();
                applet.m_telnetSupport = telnetSupport;
                applet.setStub(new AppletBrowser(documentBase, applet));
                Frame frame = new Frame("NetDiscovery - " + documentBase);
                frame.add(applet, BorderLayout.CENTER);
                frame.setVisible(true);
                applet.init();
                applet.setPreferredSize(applet.getSize());
                frame.pack();
                applet.start();
                started[0] = applet;
            }
        });
        return started[0];
    }

    private static void print(String line)
    {
        printed.add(line);
        System.out.println(line);
    }

    public boolean isActive()
    {
        return applet.isShowing();
    }

    public URL getDocumentBase()
    {
        return documentBase;
    }

    public URL getCodeBase()
    {
        return documentBase;
    }

    public String getParameter(String name)
    {
        return null;
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
        applet.setSize(width, height);
    }

    public AudioClip getAudioClip(URL url)
    {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url)
    {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target)
    {
        print(target + " " + url);
    }

    public void showStatus(String status)
    {
        print("status: " + status);
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return Collections.<String>emptyList().iterator();
    }
}
