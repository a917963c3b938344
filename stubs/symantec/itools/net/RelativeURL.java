/*
 * Stand-in for Symantec's itools RelativeURL, which no registry serves: the URL of a name relative
 * to the document base of the applet set in Context.
 */
package symantec.itools.net;

import java.net.MalformedURLException;
import java.net.URL;

import symantec.itools.lang.Context;

public class RelativeURL
{
    public static URL getURL(String name) throws MalformedURLException
    {
        return new URL(Context.getApplet().getDocumentBase(), name);
    }
}
