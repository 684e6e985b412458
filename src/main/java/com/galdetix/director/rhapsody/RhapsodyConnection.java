/*
 * Plain holder for the host, port and password of a connection, and a connected flag changed only
 * through setConnected.
 */
package com.galdetix.director.rhapsody;

public class RhapsodyConnection
{
    private String host;  
    /**
     * Defaults to 5555 until setPort is called.
     */
    private int port = 5555;
    private String password;
    private boolean connected = false;
    
    public String getHost() {
        return host;
    }

    public void setHost(String hostname)
    {
        this.host = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public boolean isConnected()
    {
        return connected;
    }
    
    public void setConnected(boolean flag)
    {
        connected = flag;
    }
    
    @Override
    public String toString()
    {
        // With no host set this gives "null:5555".
        return host + ":" + port;
    }
}
