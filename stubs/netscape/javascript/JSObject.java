/*
 * Stand-in for the browser's JavaScript window object (netscape.javascript.JSObject), which only a
 * browser hands in. The window's "document" member has a "cookie" member that behaves like a
 * browser's document.cookie, with one store per JVM. With the system property browser.cookies=off
 * (AppletBrowser --no-cookies) it acts as a browser whose cookies are off: nothing is stored, "" is read.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JSObject
{
    private static final Map<String, String> cookies = new LinkedHashMap<String, String>();

    private final Map<String, Object> members = new HashMap<String, Object>();
    private final boolean isDocument;

    private JSObject(boolean isDocument)
    {
        this.isDocument = isDocument;
    }

    public static JSObject getWindow(Applet applet)
    {
        JSObject window = new JSObject(false);
        window.members.put("document", new JSObject(true));
        return window;
    }

    private static boolean cookiesOff()
    {
        return "off".equals(System.getProperty("browser.cookies"));
    }

    public Object getMember(String name)
    {
        if (isDocument && name.equals("cookie"))
        {
            synchronized (cookies)
            {
                return cookiesOff() ? "" : String.join("; ", cookies.values());
            }
        }
        return members.get(name);
    }

    public void setMember(String name, Object value)
    {
        if (isDocument && name.equals("cookie"))
        {
            // "name=value; expires=...": what follows the first ';' is the cookie's attributes.
            String pair = String.valueOf(value);
            int semicolon = pair.indexOf(';');
            if (semicolon != -1)
                pair = pair.substring(0, semicolon);
            pair = pair.trim();
            int equals = pair.indexOf('=');
            synchronized (cookies)
            {
                if (!cookiesOff())
                    cookies.put(equals == -1 ? "" : pair.substring(0, equals).trim(), pair);
            }
            return;
        }
        members.put(name, value);
    }
}
