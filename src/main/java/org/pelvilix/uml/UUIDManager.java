package org.pelvilix.uml;

import com.belvidex.services.logging.LogManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

public class UUIDManager
{
  public static UUIDManager SINGLETON = new UUIDManager();

  // The internet address of the machine we are running on
  protected static InetAddress localAddress = null;

  // The key to use in the tagged values
  public static final String uuidTag = "element.uuid";

  /**
   * The host lookup runs once at class load. On failure localAddress stays null, and every id then
   * consists of the UID text alone.
   */
  static
  {
    try
    {
      // Get the address of the local machine
      localAddress = InetAddress.getLocalHost();
    }
    catch ( UnknownHostException e )
    {
	LogManager.log.error( "Unable to get localhost information. UUIDs will not be unique.", e );
    }
  }


  protected UUIDManager()
  {
  }


  /**
   * Return a new UUID based on
   * the current machine's address and rmi.
   *
   * @return    The newUUID value
   */
  public synchronized String getNewUUID()
  {
    UID rmiObjId = new UID();
    String uuid = "";

    // The localAddress value will be null if the DNS lookup did not return a value
    // for the local host.
    if ( localAddress != null )
    {
      // Each address byte is written as a signed decimal followed by "-". For example, bytes 10,
      // 0, 0, 1 give "10-0-0-1-", and a byte of 192 appears as -64.
      byte[] rawAddress = localAddress.getAddress();
      for ( int i = 0; i < rawAddress.length; i++ )
        uuid += ( new Byte( rawAddress[i] ) ).longValue() + "-";
    }

    uuid += rmiObjId.toString();
    return uuid;
  }
}
