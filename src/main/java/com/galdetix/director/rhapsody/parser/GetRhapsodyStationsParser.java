/*
 * Turns the station elements of a response into C4RhapsodyChannel objects. startTag creates a
 * channel for each Station or StationLite element and captures the text of every element. endTag
 * copies StationId, name, type and FreeStation into the current channel, and the closing station
 * tag passes it to addChannel. addChannel optionally merges the channel into the audio library,
 * records it in the command's results, and routes it to the channel guide or a genre by command
 * type. endDocument then clears the library's and the guide's or genre's loading flags.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.audio.Channel;
import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.rhapsody.C4RhapsodyChannel;
import com.galdetix.director.rhapsody.C4RhapsodyChannelGuide;
import com.galdetix.director.rhapsody.C4RhapsodyGenre;
import com.galdetix.util.BooleanUtil;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyStationsParser extends RhapsodyResponseParser 
{
    /**
     * Channel being filled between a station start tag and its end tag; null outside one.
     */
    private C4RhapsodyChannel currentChannel;
    /**
     * Set in startDocument from "results in library" only when that parameter exists; it decides
     * whether addChannel consults the audio library.
     */
    private boolean inLibrary = false;
    /**
     * Every channel passed through addChannel in this document, after any library merge.
     */
    private ArrayList<Channel> channels;
    
    /* (non-Javadoc)
     * @see com.galdetix.director.rhapsody.parser.RhapsodyResponseParser#startDocument(org.xmlpull.v1.XmlPullParser)
     */
    @Override
    public void startDocument(XmlPullParser parser) 
    {
        super.startDocument(parser);
        
        currentChannel = null;
        channels = new ArrayList<Channel>();
        
        Boolean b = (Boolean) command.getParameter("results in library");
        if (b != null)
            inLibrary = b;
    }
    
    @Override
    public void startTag(String name, XmlPullParser parser) 
    {
        super.startTag(name, parser);
        
        try
        {
            if (name.equalsIgnoreCase("Station"))
            {
                currentChannel = _rhapsody._rhapsodyChannelProvider.get();
            }
            else if (name.equalsIgnoreCase("StationLite"))
            {
                currentChannel = _rhapsody._rhapsodyChannelProvider.get();
            }

            // Runs for every element, so the text of any field is available in endTag.
            setCaptureText(true);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }

    @Override
    public void endTag(String name, XmlPullParser parser) 
    {
        try
        {
            // Both station forms end the same way: the channel is added and the slot is cleared.
            if (name.equalsIgnoreCase("Station") || name.equalsIgnoreCase("StationLite"))
            {
                if (currentChannel != null)
                {
                    addChannel(currentChannel);
                }
                currentChannel = null;
            }
            else if (name.equalsIgnoreCase("StationId"))
            {
                if (currentChannel != null)
                {
                    currentChannel.setId(getText());
                }
            }
            else if (name.equalsIgnoreCase("name"))
            {
                if (currentChannel != null)
                {
                    // Only the name goes through decodeText. The other fields use the raw
                    // text.
                    currentChannel.setName(decodeText());
                }
            }
            else if (name.equalsIgnoreCase("type"))
            {
                if (currentChannel != null)
                    currentChannel.setType(getText());
            }
            else if (name.equalsIgnoreCase("FreeStation"))
            {
                if (currentChannel != null)
                {
                    currentChannel.setSelected(BooleanUtil.parseBoolean(getText()));
                }
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        
        super.endTag(name, parser);
    }

    /**
     * When inLibrary is set and an "audio-library" is given, a station the library already holds
     * by id takes the parsed fields and replaces the parsed object for all later steps. Results,
     * guide, genre and channels then get the library's instance, while a new station is added to
     * the library. Exceptions are logged here, so a failure part-way leaves the earlier steps
     * done.
     */
    protected void addChannel(C4RhapsodyChannel channel)
    {
        try
        {
            if (inLibrary)
            {
                // reuse the library's instance when it already holds this station
                DirectorRhapsodyAudioLibrary lib = (DirectorRhapsodyAudioLibrary) command.getParameter("audio-library");
                if (lib != null)
                {
                    C4RhapsodyChannel existing = (C4RhapsodyChannel) lib.getChannel(channel.getId());
                    if (existing != null)
                    {
                        existing.copyFrom(channel);
                        channel = existing;
                    }
                    else
                    {
                        lib.addChannel(channel);
                    }
                }
            }
            
            // Runs for every channel, whatever the command type.
            remember(channel);
            DirectorResults results = (DirectorResults) command.getParameter("results");
            if (results != null)
            {
                results.addResult(channel);
            }
             
            
            // Type 54 feeds the all-channels list, 53 the top channels, and 55 the genre given as
            // "genre-for-channels"; other types skip this step.
            switch (command.getType()) // callback key
            {
                case 54:
                    _rhapsody.getChannelGuide().addAllChannel(channel);
                    break;

                case 53:
                    _rhapsody.getChannelGuide().addTopChannel(channel);
                    break;

                case 55:
                {
                    C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-channels");
                    if (genre != null)
                        genre.addChannel(channel);
                }
            }
            channels.add(channel);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
    
    @Override
    public void endDocument(XmlPullParser parser) 
    {
        try
        {
            // A missing "all rhapsody channels" parameter counts as false, and the library flags
            // are then left alone.
            boolean isAllChannels = command.getParameter("all rhapsody channels") != null ?
                ((Boolean) command.getParameter("all rhapsody channels")).booleanValue() : false;
                                   
            if (isAllChannels)
            {
                DirectorRhapsodyAudioLibrary lib = (DirectorRhapsodyAudioLibrary) command.getParameter("audio-library");
                if (lib != null)
                {
                    lib.setChannelsStale(false);
                    lib.setChannelsLoading(false);
                }
            }
            
            // Clears the flags of the list that addChannel filled for the same type.
            switch (command.getType()) // callback key
            {
                case 54:
                    C4RhapsodyChannelGuide cGuide1 = _rhapsody.getChannelGuide();
                    cGuide1.setAllChannelsEnabled(false);
                    cGuide1.setAllChannelsLoading(false);
                    break;

                case 53:
                    C4RhapsodyChannelGuide cGuide2 = _rhapsody.getChannelGuide();
                    cGuide2.setTopChannelsEnabled(false);
                    cGuide2.setTopChannelsLoading(false);
                    break;

                case 55:
                {
                    C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-channels");
                    if (genre != null)
                    {
                        genre.setChannelsStale(false);
                        genre.setChannelsLoading(false);
                    }
                }
            }
               
            
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        
        super.endDocument(parser);
    }
}
