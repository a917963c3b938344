/*
 * Stand-in for the Netscape JVM's privilege manager, which no registry serves. NetDiscovery calls it
 * only on that JVM; on any other there is no privilege to ask for, so it grants by doing nothing.
 */
package netscape.security;

public class PrivilegeManager
{
    public static void enablePrivilege(String target)
    {
    }
}
