/*
 * Parses the track elements of a response into C4RhapsodySong objects and spreads each song to
 * every place the command names. startTag picks the song to fill for each Track element and
 * captures the text of every element. endTag copies the fields into that song, and the closing
 * Track tag calls parseSong. parseSong merges the song with any copy in the current room's
 * libraries, appends the result to songs, and hands it to results, the music guide, an artist, a
 * genre, the queue and request songs as the command parameters and type direct. endDocument clears
 * the queue and loading flags and calls the track and search listeners with the whole songs list.
 */
package com.galdetix.director.rhapsody.parser;

import com.galdetix.director.rhapsody.RhapsodySearch$OnSearchForTracksResults;

import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.audio.DirectorAudioQueue;
import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.audio.DirectorSong;
import com.galdetix.director.audio.Song;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.DirectorRoom;
import com.galdetix.director.rhapsody.C4RhapsodyArtist;
import com.galdetix.director.rhapsody.C4RhapsodyGenre;
import com.galdetix.director.rhapsody.C4RhapsodyMusicGuide;
import com.galdetix.director.rhapsody.C4RhapsodySong;
import com.galdetix.director.rhapsody.Rhapsody;
import com.galdetix.director.rhapsody.RhapsodySearch;
import android.util.Base64;
import com.galdetix.util.BooleanUtil;
import com.galdetix.util.IntegerUtil;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetRhapsodyTracksParser extends RhapsodyResponseParser 
{
    /**
     * Song being filled between a Track start tag and its end tag; null outside one.
     */
    protected C4RhapsodySong currentSong;
    /**
     * Songs returned by parseSong in document order, replaced in startDocument; getSongs returns
     * this list itself.
     */
    protected ArrayList<Song> songs;
    /**
     * Copied into each parsed song's lookedUp flag by parseSong.
     */
    protected boolean selectable = true;

    public boolean isSelectable() 
    {
        return selectable;
    }

    public void setSelectable(boolean selectable) 
    {
        this.selectable = selectable;
    }

    public ArrayList<Song> getSongs()
    {
        return songs;
    }

    /**
     * Returns the song that will represent this track. That is either an existing C4RhapsodySong,
     * found by id first in the room's audio library and then in its Rhapsody library and updated
     * from song, or song itself, which is then added to both libraries. The project must have a
     * current room for the lookups to run.
     */
    protected C4RhapsodySong parseSong(C4RhapsodySong song)
    {
        C4RhapsodySong ret = song;

        DirectorRoom r = (DirectorRoom) _director.getProject().getCurrentRoom();
        DirectorAudioLibrary lib = (DirectorAudioLibrary) r.getAudioLibrary();
        DirectorRhapsodyAudioLibrary rhapLib = (DirectorRhapsodyAudioLibrary) r.getRhapsodyLibrary();
        DirectorSong existing = null;
        if (lib != null)
            existing = (DirectorSong) lib.getSong(song.getId(), false, null);
        if (existing == null && rhapLib != null)
        {
            existing = (DirectorSong) rhapLib.getSong(song.getId(), false, null);
        }
        // A match that is not a C4RhapsodySong is not reused; song is then added to both libraries
        // as if no match existed.
        if (existing != null && existing instanceof C4RhapsodySong)
        {
            existing.copyFrom(song);
            ret = (C4RhapsodySong) existing;
        }
        else
        {
            if (lib != null)
                lib.addSong(song);
            if (rhapLib != null)
                rhapLib.addSong(song);
        }
        // Appended without a duplicate check.
        songs.add(ret);

        Boolean inLib = (Boolean) command.getParameter("results in library");
        if (inLib != null)
            ret.setInLibrary(inLib);

        // The flag arrives as a String. When it is absent, songs go to results; when present, its
        // parsed value decides. Every other step runs either way.
        String add = (String) command.getParameter("add songs to results");
        boolean addToResults = true;
        if (add != null)
            addToResults = BooleanUtil.parseBoolean(add);

        DirectorResults r1 = (DirectorResults) command.getParameter("results");
        if (r1 != null && addToResults)
        {
            r1.addResult(ret);
        }
        
        // lookedUp follows selectable, which the playlist-tracks subclass turns off, and the song
        // is marked as no longer fetching.
        ret.setLookedUp(selectable);
        ret.setFetching(false);
        // Type 37 adds to the music guide's top tracks, 18 and 20 to the "artist" parameter's top
        // tracks or sampler, and 47 and 46 to the genre given under their own parameter names. A
        // missing artist or genre skips the step.
        switch (command.getType()) // callback key
        {
            case 37:
                _rhapsody.getMusicGuide().addTopTrack(ret);
                break;

            case 18:
            {
                C4RhapsodyArtist artist = (C4RhapsodyArtist) command.getParameter("artist");
                if (artist != null)
                {
                    artist.addTopTrack(ret);
                }
            }
            break;

            case 20:
            {
                C4RhapsodyArtist artist1 = (C4RhapsodyArtist) command.getParameter("artist");
                if (artist1 != null)
                {
                    artist1.addSamplerSong(ret);
                }
            }
            break;

            case 47:
            {
                C4RhapsodyGenre genre = (C4RhapsodyGenre) command.getParameter("genre-for-top-tracks");
                if (genre != null)
                {
                    genre.addTopTrack(ret);
                }
            }
            break;

            case 46:
            {
                C4RhapsodyGenre genre1 = (C4RhapsodyGenre) command.getParameter("genre-for-sampler-tracks");
                if (genre1 != null)
                {
                    genre1.addSamplerTrack(ret);
                }
            }
            break;

            default:
                break;
        }

        // merge into the queue's song or add it to the queue
        DirectorAudioQueue q = (DirectorAudioQueue) command.getParameter("queue");
        if (q != null)
        {
            Ln.v("Parsed queue song: " + ret.getSongName());
            // The queue is matched by id, so a queued copy is updated in place instead of being
            // added again.
            DirectorSong existing1 = (DirectorSong) q.getSong(ret.getId());
            if (existing1 != null)
            {
                existing1.copyFrom(ret);
            }
            else
            {
                q.addSong(ret);
            }
        }

        // update songs passed in with the request
        DirectorSong requestSong = (DirectorSong) command.getParameter("song");
        if (requestSong != null)
        {
            // startTag already filled this object when a "song" parameter exists, so this matters
            // mainly when parseSong returned a library instance instead.
            requestSong.copyFrom(ret);
        }
        // Per-track request songs are keyed by id: a track with id abc updates the parameter
        // "song-abc", which is skipped when it is ret itself.
        DirectorSong matchingSong = (DirectorSong) command.getParameter("song-" + ret.getId());
        if (matchingSong != null && matchingSong != ret)
        {
            matchingSong.copyFrom(ret);
        }
        return ret;
    }

    @Override
    public void startDocument(XmlPullParser parser) 
    {
        super.startDocument(parser);

        // A new list per document, so getSongs reflects only the latest parse.
        songs = new ArrayList<Song>();
        currentSong = null;
    }

    @Override
    public void endDocument(XmlPullParser parser) 
    {
        try
        {
            // The queue flags are cleared before any listener runs.
            DirectorAudioQueue q = (DirectorAudioQueue) this.command.getParameter("queue");
            if (q != null)
            {
                q.setTracksPending(false);
                q.setTracksLoading(false);
            }

            Object callback = this.command.getParameter("listener");
            // Called only if the object under "listener" implements
            // OnRhapsodyTracksRetrievedListener; any other object there is ignored.
            if (callback != null && callback instanceof Rhapsody.OnRhapsodyTracksRetrievedListener)
            {
                ((Rhapsody.OnRhapsodyTracksRetrievedListener) callback).onTracksRetrieved(_rhapsody, songs);
            }
            
            // Each case clears the stale, allowed or loading flags of whatever parseSong filled
            // for the same type.
            switch (this.command.getType())
            {
                case 37:
                    C4RhapsodyMusicGuide mGuide = _rhapsody.getMusicGuide();
                    mGuide.setTopTracksStale(false);
                    mGuide.setTopTracksLoading(false);
                    break;

                case 18:
                {
                    C4RhapsodyArtist artist = (C4RhapsodyArtist) this.command.getParameter("artist");
                    if (artist != null)
                    {
                        artist.setTopTracksAllowed(false);
                        artist.setLoadingTopTracks(false);
                    }
                    break;
                }

                case 20:
                {
                    C4RhapsodyArtist artist1 = (C4RhapsodyArtist) this.command.getParameter("artist");
                    if (artist1 != null)
                    {
                        artist1.setSamplerAllowed(false);
                        artist1.setLoadingSampler(false);
                    }
                    break;
                }

                case 47:
                {
                    C4RhapsodyGenre genre = (C4RhapsodyGenre) this.command.getParameter("genre-for-top-tracks");
                    if (genre != null)
                    {
                        genre.setTopTracksStale(false);
                        genre.setTopTracksLoading(false);
                    }
                    break;
                }

                case 46:
                {
                    C4RhapsodyGenre genre1 = (C4RhapsodyGenre) this.command.getParameter("genre-for-sampler-tracks");
                    if (genre1 != null)
                    {
                        genre1.setSamplerTracksStale(false);
                        genre1.setSamplerTracksLoading(false);
                    }
                    break;
                }

                // Both types hand the whole songs list to the search listener.
                case 22:
                case 25:
                    RhapsodySearch$OnSearchForTracksResults l = (RhapsodySearch$OnSearchForTracksResults) this.command.getParameter("results-listener");
                    if (l != null)
                    {
                        l.onTracksFound(songs);
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

        super.endDocument(parser);
    }

    @Override
    public void startTag(String name, XmlPullParser parser) 
    {
        super.startTag(name, parser);

        try
        {
            if (name.equalsIgnoreCase("Track"))
            {
                // fill the song passed in with the request, if any
                C4RhapsodySong song = (C4RhapsodySong) command.getParameter("song");
                if (song != null)
                {
                    // Every Track element then writes into this one object, so a response with
                    // several tracks overwrites it track by track.
                    currentSong = song;
                }
                else
                {
                    // Otherwise each Track gets a new song from the provider.
                    currentSong = _director.getRhapsody()._rhapsodySongProvider.get();
                }
            }

            // Text capture is turned on for every element, not only the ones read in endTag.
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
            // Field elements that close outside a Track find currentSong null and are ignored.
            if (name.equalsIgnoreCase("Track"))
            {
                if (currentSong != null)
                {
                    // The returned song is not kept here because parseSong has already stored it
                    // everywhere it belongs.
                    parseSong(currentSong);
                }
                currentSong = null;
            }
            else if (name.equalsIgnoreCase("ArtistId"))
            {
                if (currentSong != null)
                    currentSong.setArtistId(getText());
            }
            else if (name.equalsIgnoreCase("AlbumId"))
            {
                if (currentSong != null)
                    currentSong.setAlbumId(getText());
            }
            else if (name.equalsIgnoreCase("TrackId"))
            {
                if (currentSong != null)
                {
                    String id = getText();
                    // The same text becomes both the track id and the id that parseSong uses for
                    // library, queue and "song-" lookups.
                    currentSong.setTrackId(id);
                    currentSong.setId(id);
                }
            }
            else if (name.equalsIgnoreCase("GenreId"))
            {
                if (currentSong != null)
                {
                    currentSong.setGenreId(getText());
                }
            }
            else if (name.equalsIgnoreCase("DiscIndex"))
            {
                if (currentSong != null)
                {
                    String d = getText();
                    currentSong.setDiscIndex(IntegerUtil.parseIntSafe(d));
                }
            }
            else if (name.equalsIgnoreCase("DisplayAlbumName"))
            {
                if (currentSong != null)
                {
                    // the value arrives Base64-encoded
                    String b64 = getText();
                    // The decoded bytes become a String in the platform's default charset. Text
                    // that is not valid Base64 makes decode throw, and the exception is logged, so
                    // the album name keeps its earlier value.
                    String temp = (b64 != null) ? new String(Base64.decode(b64.getBytes(), Base64.DEFAULT)) : null;
                    currentSong.setAlbumName(temp);
                }
            }
            else if (name.equalsIgnoreCase("DisplayArtistName"))
            {
                if (currentSong != null)
                {
                    String b64 = getText();
                    String temp = (b64 != null) ? new String(Base64.decode(b64.getBytes(), Base64.DEFAULT)) : null;
                    currentSong.setArtist(temp);
                }
            }
            else if (name.equalsIgnoreCase("Name"))
            {
                if (currentSong != null)
                {
                    String b64 = getText();
                    String temp = (b64 != null) ? new String(Base64.decode(b64.getBytes(), Base64.DEFAULT)) : null;
                    // A Name element inside the track is Base64-decoded in the same way as the
                    // display names.
                    currentSong.setName(temp);
                }
            }
            else if (name.equalsIgnoreCase("PlaybackSeconds"))
            {
                if (currentSong != null)
                {
                    String s = getText();
                    // Missing or empty text gives 0. Text that is not a number throws, so the
                    // duration keeps its earlier value.
                    double seconds = (s != null && s.length() > 0) ? Double.parseDouble(s) : 0;
                    currentSong.setDuration(seconds);
                }
            }
            else if (name.equalsIgnoreCase("RightFlags"))
            {
                if (currentSong != null)
                    currentSong.setRightFlags(IntegerUtil.parseIntSafe(getText()));
            }
            else if (name.equalsIgnoreCase("TrackIndex"))
            {
                if (currentSong != null)
                    currentSong.setTrackNumber(IntegerUtil.parseIntSafe(getText()));
            }
            else if (name.equalsIgnoreCase("AlbumImageUrl"))
            {
                if (currentSong != null)
                    currentSong.setArtUrl(getText());
            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }

        // Called after the try block, so the base parser's end-tag handling still runs when a
        // field above threw an Exception.
        super.endTag(name, parser);
    }
}
