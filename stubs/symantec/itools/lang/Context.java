/*
 * Stand-in for Symantec's itools Context, which no registry serves: it keeps the applet that the
 * other itools classes (here RelativeURL) work for.
 */
package symantec.itools.lang;

import java.applet.Applet;

public class Context
{
    private static Applet applet;

    public static void setApplet(Applet a)
    {
        applet = a;
    }

    public static Applet getApplet()
    {
        return applet;
    }
}
