/*
 * Builds the request that creates a new member playlist from a list of track ids, with the
 * playlist named by the name field. Set tracks and name through their setters before calling
 * buildRequest. Unlike the library-add commands, this one returns null instead of an empty string
 * when no tracks are set or when building fails.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.util.StringUtil;

import java.util.Vector;

import roboguice.util.Ln;

public class CreateRhapsodyMemberPlaylistCommand extends RhapsodyCommand
{
    private Vector<String> tracks;

    public Vector<String> getTracks() { return tracks; }
    public void setTracks(Vector<String> tracks)
    {
        this.tracks = tracks;
    }

    private String name;

    public CreateRhapsodyMemberPlaylistCommand()
    {
    	setEnabled(true);
        setCommandId(66);
    }

    @Override
    public String buildRequest(long handle)
    {
    	// Stays null unless the whole body is built, so a caught exception also gives a null
    	// result.
    	String request = null;
        try
        {
	        if (tracks != null && tracks.size() != 0)
	        {
	            StringBuilder sb = new StringBuilder();

	            sb.append("<C4SoapRequest><Function>CreateMemberPlaylistFromTracks</Function><Data>");
	            sb.append("<InterestFlags>");
	            sb.append(2);
	            sb.append("</InterestFlags>");

	            sb.append("<Name>").append(StringUtil.escapeXml(name)).append("</Name>");

	            sb.append("<SubCount>");
	            sb.append(tracks.size());
	            sb.append("</SubCount>");

	            for (String trackId : tracks)
	            {
	                sb.append("<Value>");
	                sb.append(trackId);
	                sb.append("</Value>");
	            }
	            sb.append("</Data></C4SoapRequest>");

	            request = sb.toString();
	        }
        }
        catch (Exception e) {
        	// The exception is only logged, and the method still returns, so callers must cope
        	// with a null request.
        	Ln.e(e);
        }
        return request;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
