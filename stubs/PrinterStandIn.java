/*
 * Stand-in for the network printers that answer NetDiscovery's discovery datagram: it listens on UDP
 * port 4201 on every address of this machine and in the multicast group 224.0.1.55, and answers each
 * request with one datagram for each of its devices whose serial number the request does not exclude.
 * Run it only inside the private loopback network namespace (netns-run.sh).
 *
 * Usage: java -cp target/classes PrinterStandIn DEVICE...
 *   DEVICE is address,serial,name[,version[,model[,initials]]], for example
 *   127.0.0.2,4660,Office Printer,3,2831,OKI: version 1, 2 or 3 (default 1), a model of four
 *   characters (default none), the vendor initials (default the first that NetDiscovery supports).
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

public class PrinterStandIn implements Runnable
{
    public static final int PORT = 4201;
    public static final String GROUP = "224.0.1.55";

    private final byte[][] replies;
    private final int[] serials;
    private final MulticastSocket socket;
    private volatile int replyCount = 0;

    public static void main(String[] args) throws IOException
    {
        new PrinterStandIn(args).run();
    }

    public PrinterStandIn(String... devices) throws IOException
    {
        replies = new byte[devices.length][];
        serials = new int[devices.length];
        for (int i = 0; i < devices.length; i++)
        {
            String[] field = devices[i].split(",");
            byte[] address = InetAddress.getByName(field[0]).getAddress();
            serials[i] = Integer.parseInt(field[1]) & 0xFFFFFF;
            String name = field[2].length() > 32 ? field[2].substring(0, 32) : field[2];
            int version = field.length > 3 ? Integer.parseInt(field[3]) : 1;
            String model = field.length > 4 ? field[4] : "";
            String initials = field.length > 5 ? field[5] : "OKI";
            int offset = version == 3 ? 10 : 0;

            byte[] reply = new byte[74 + offset + 33];
            reply[0] = ':';
            reply[1] = ',';
            reply[2] = '.';
            reply[3] = (byte) version;
            put(reply, 4, model, 4);
            put(reply, 49, initials, 3);
            reply[57] = (byte) (serials[i] >> 16);
            reply[58] = (byte) (serials[i] >> 8);
            reply[59] = (byte) serials[i];
            System.arraycopy(address, 0, reply, 62 + offset, 4);
            put(reply, 74 + offset, name, 32);
            replies[i] = reply;
        }
        socket = new MulticastSocket(PORT);
        socket.joinGroup(new InetSocketAddress(InetAddress.getByName(GROUP), 0), null);
    }

    private static void put(byte[] buffer, int at, String text, int max)
    {
        for (int i = 0; i < text.length() && i < max; i++)
            buffer[at + i] = (byte) text.charAt(i);
    }

    /** How many answers it has sent. */
    public int replyCount()
    {
        return replyCount;
    }

    /** Answers requests until close(). */
    public void run()
    {
        byte[] buffer = new byte[1500];
        DatagramPacket request = new DatagramPacket(buffer, buffer.length);
        while (!socket.isClosed())
        {
            try
            {
                request.setLength(buffer.length);
                socket.receive(request);
                if (request.getLength() < 6 || buffer[0] != '.' || buffer[1] != ',' || buffer[2] != ':'
                    || buffer[3] != 1)
                    continue;
                int excluded = Math.min(buffer[4] & 0xFF, (request.getLength() - 6) / 3);
                System.out.println("request from " + request.getSocketAddress() + ", " + excluded + " excluded");
                for (int i = 0; i < replies.length; i++)
                {
                    if (!isExcluded(buffer, excluded, serials[i]))
                    {
                        socket.send(new DatagramPacket(replies[i], replies[i].length, request.getSocketAddress()));
                        replyCount++;
                    }
                }
            }
            catch (IOException e)
            {
                if (!socket.isClosed())
                    System.err.println("PrinterStandIn: " + e);
            }
        }
    }

    private static boolean isExcluded(byte[] request, int count, int serial)
    {
        for (int n = 0; n < count; n++)
        {
            int at = 6 + 3 * n;
            if (((request[at] & 0xFF) << 16 | (request[at + 1] & 0xFF) << 8 | (request[at + 2] & 0xFF)) == serial)
                return true;
        }
        return false;
    }

    public void close()
    {
        socket.close();
    }
}
