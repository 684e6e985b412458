/*
 * Describes how to reach one director: a host and port, plus a session id, device id, secure flag
 * and backup port that callers set later. It is built either from a UPnP root device, taking the
 * host part of its location URL and its friendly name, or from an explicit host, port and name.
 * Equality and hashing use only host and port, so two entries for the same endpoint collapse into
 * one in sets and maps.
 */
package com.galdetix.director;

import upnp.discovery.device.UpnpDevice;

import java.net.MalformedURLException;
import java.net.URL;

// Connection details for a director
public class DirectorConnection
{
    private String host;
    private String sessionId;
    private String deviceId;
    /**
     * Both ports start at 5020, and the UPnP constructor never sets them, so discovered directors
     * use this default until setPort or setBackupPort is called.
     */
    private int    port = 5020;
    private boolean secure = false;
    private int    backupPort = 5020;
    private final String   name;
    private boolean verified = false;
    private final UpnpDevice director;

    // Construct for UPnP discovered Director connections
    public DirectorConnection (UpnpDevice rootDevice)
    {
        director      = rootDevice;
        host          = rootDevice.getLocation();
        try
        {
            // When the location parses as a URL, only its host is kept, and the scheme, port and
            // path are dropped.
            host = new URL(rootDevice.getLocation()).getHost();
        }
        catch (MalformedURLException e)
        {
            // Keep the raw location as host
        }
        name = rootDevice.getFriendlyName();
    }

    // Construct from an explicit host, port and name
    public DirectorConnection (String host, int port, String name)
    {
        director        = null;
        this.host = host;
        this.port = port;
        this.name = name;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public int getBackupPort()
    {
        return backupPort;
    }

    public void setBackupPort(int port)
    {
        this.backupPort = port;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    // friendly name of the director
    public String getName()
    {
        return name;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    public boolean isSecure()
    {
        return secure;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final DirectorConnection that = (DirectorConnection) o;

        return
                port == that.port &&
                host.equals(that.host);
    }

    @Override
    public int hashCode()
    {
        // Mirrors equals by mixing only host and port; for host "a" (hash 97) and port 5020 the
        // result is 31 * 97 + 5020 = 8027.
        return 31 * (host != null ? host.hashCode() : 0) + port;
    }

    @Override
    public String toString()
    {
        return getHost();
    }
}
