/*
 * Fills a DirectorMovie from a movie-details response. A movie start tag selects the movie passed
 * as the command's movie parameter, or a new one from the provider. Each closing child element
 * copies its text into one field, and directors and cast are split into lists on semicolons. When
 * the movie element closes, its pending and loading flags are cleared and it is saved to the
 * database.
 */
package com.galdetix.director.parser;

import com.galdetix.director.video.DirectorMovie;
import com.galdetix.util.IntegerUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import roboguice.util.Ln;

public class GetMovieInfoParser extends ResponseParser {

    @Inject private Provider<DirectorMovie> _movieProvider;
    
	/**
	 * Movie being filled; set by a movie start tag and cleared when that element closes.
	 */
	private DirectorMovie currentMovie = null;

    @Override
    public void startTag(String localName, XmlPullParser parser) {
        
        super.startTag(localName, parser);
        
        try {
            if(localName.equalsIgnoreCase("movie")) {
                // A movie supplied by the caller is filled in place, so the caller's object
                // receives the details.
                currentMovie = (DirectorMovie) command.getParameter("movie");
                if(currentMovie == null) {
                    currentMovie = _movieProvider.get();
                }
            }
            // Capture is turned on for every element because most closing tags read their text.
            setCaptureText(true);
        } catch (Exception e) {
            Ln.e(e);
        }
        
    }
    
    @Override
    public void endTag(String localName, XmlPullParser parser) {
        
        try {
        
            if(localName.equalsIgnoreCase("movie")) {
                if(currentMovie != null) {
                    // Both flags are cleared before the save, so the stored movie no longer shows
                    // details as pending or loading.
                    currentMovie.setDetailsPending(false);
                    currentMovie.setDetailsLoading(false);
                    currentMovie.saveToDatabase(_director.getDatabase());
                    
                    // Cleared so field tags after this movie are no longer applied to it.
                    currentMovie = null;
                }
            } else if(localName.equalsIgnoreCase("id")) {
                // Field tags must sit inside a movie element; outside one currentMovie is null,
                // and the exception is caught and logged.
                currentMovie.setId( getText() );
            } else if(localName.equalsIgnoreCase("title")) {
                currentMovie.setName( getText() );
            } else if(localName.equalsIgnoreCase("device_id")) {
                currentMovie.setDeviceId( IntegerUtil.parseIntSafe(getText()) );
            } else if(localName.equalsIgnoreCase("rating")) {
                currentMovie.setRating( getText() );
            } else if(localName.equalsIgnoreCase("genre")) {
                currentMovie.setGenre( getText() );
            } else if(localName.equalsIgnoreCase("location")) {
                currentMovie.setLocation( getText() );
            } else if(localName.equalsIgnoreCase("img")) {
                currentMovie.setImage( getText() );
            } else if(localName.equalsIgnoreCase("length")) {
                currentMovie.setLength( getText() );
            } else if(localName.equalsIgnoreCase("description")) {
                currentMovie.setDescription( getText() );
            } else if(localName.equalsIgnoreCase("release_company")) {
                currentMovie.setReleaseCompany( getText() );
            } else if(localName.equalsIgnoreCase("release_date")) {
                currentMovie.setReleaseDate( getText() );
            } else if(localName.equalsIgnoreCase("directors")) {
                ArrayList<String> directorsList = null;
                String directorsStr = getText();
                if((directorsStr != null) && (directorsStr.length() > 0)) {
                    // Split directors apart based on the ';' delimiter
                    String[] directorsArray = directorsStr.split(";");
                    if(directorsArray.length > 0) {
                        directorsList = new ArrayList<String>();
                        for(String dir : directorsArray) {
                            directorsList.add(dir.trim());
                        }
                    }
                
                    currentMovie.setDirectors(directorsList);
                }
            } else if(localName.equalsIgnoreCase("cast")) {
                ArrayList<String> actorsList = null;
                String actorsStr = getText();
                if((actorsStr != null) && (actorsStr.length() > 0)) {
                    // Split actors apart based on the ';' delimiter
                    String[] actorsArray = actorsStr.split(";");
                    if(actorsArray.length > 0) {
                        actorsList = new ArrayList<String>();
                        for(String actor : actorsArray) {
                            actorsList.add(actor.trim());
                        }
                    }
                
                    currentMovie.setCast(actorsList);
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }

        super.endTag(localName, parser);
    }

}
