/*
 * Holds the now-playing details for one room and fetches its artwork on a background thread.
 * loadImage checks imageId, sets imageLoading and hands imageTask to the director's background
 * runner. The task builds a URL from mediaType and sourceType, decodes the bitmap while holding
 * this object's lock, then calls room.notifyRoomChanged so listeners re-read the state. getImage
 * reads under the same lock. Because the task's finally block always ends with imageLoading false
 * and imageLoaded true, isImageLoaded marks a finished attempt rather than a present bitmap.
 */
package com.galdetix.director.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import roboguice.util.Ln;

public class DirectorRoom$MediaInfoImpl implements Room.MediaInfo
{
	/**
	 * The owning room supplies the director's base URL and background runner, and receives change
	 * notifications.
	 */
	final DirectorRoom room;
	public String title;
	public String artist;
	public String album;
	public String genre;
	public String subtitle;
	public String description;
	public int index;
	public int source;
	public int duration;
	public int state;
	public String type;
	public String mediaType;
	public String sourceType;
	public String sourceId;
	public String caption;
	public String footer;
	public String channel;
	public String name;
	public String status;
	public String station;
	public String imageId;
	public Bitmap image;
	public boolean imageLoading;
	public boolean imageLoaded;
	/**
	 * Built once in the constructor and reused, so each loadImage call reruns the same download
	 * against the current field values.
	 */
	private final Runnable imageTask;
	
	protected DirectorRoom$MediaInfoImpl(DirectorRoom room)
	{
		super();
		
		this.room = room;
		
		// default param that can be changed
		index = -1;
		duration = -1;
		state = 0;
		
		// optional field
		type = null;
		mediaType = null;
		sourceType = null;
		sourceId = null;
		caption = null;
		footer = null;
		imageId = null;
		image = null;
		imageLoading = false;
		imageLoaded = false;
		
		// initialize the image task
		imageTask = new Runnable()
		{
			public void run() 
			{
				try 
				{
					// work out the image url from the media and source types
					String url = (imageId);
					
					// The URL starts as imageId, and only songs change it. Two named song source
					// types keep imageId as is. Internet media becomes base URL + "broadcast/" +
					// id + ".jpg". Any other song becomes base URL + "album/" + id + ".jpg", so id
					// "42" gives base + "album/42.jpg". The second media type joins the base URL
					// and imageId directly.
					if ((mediaType != null) && mediaType.equalsIgnoreCase("SONG"))
					{
						if ((sourceType != null) && 
							(sourceType.equalsIgnoreCase("RHAPSODY") 
									|| (sourceType.equalsIgnoreCase("RHAPSODY_CHANNEL"))))
						{
							// rhapsody sources use their image ids directly
							url = (imageId);
						}
						else if ((sourceType != null) && sourceType.equalsIgnoreCase("INTERNET_MEDIA"))
						{
							url = DirectorRoom$MediaInfoImpl.this.room._director.getBaseUrl() + "broadcast/" + imageId + ".jpg";
						}
						else
						{
							url = DirectorRoom$MediaInfoImpl.this.room._director.getBaseUrl() + "album/" + imageId + ".jpg";
						}						
					}
					else if ((mediaType != null) && (mediaType.equalsIgnoreCase("IPODSONG")))
					{
						url = DirectorRoom$MediaInfoImpl.this.room._director.getBaseUrl() + imageId;
						Ln.v("iPod Song for Room: " + DirectorRoom$MediaInfoImpl.this.room.getName() + ", Image URL: " + url);
					}
												
					URL downloadUrl = new URL(url);
					URLConnection conn = downloadUrl.openConnection() ;
					// getContentLength returns -1 when the length is unknown. In that case no
					// bitmap is decoded and image becomes null, but listeners are still notified
					// below.
					if (conn.getContentLength() > -1 )
					{
						InputStream stream = downloadUrl.openStream();
						try {						
							// Takes the same lock as getImage, so a reader sees the new bitmap
							// together with the updated flags.
							synchronized(DirectorRoom$MediaInfoImpl.this)
							{
								// download the bitmap information
								image = BitmapFactory.decodeStream(stream);
								imageLoading = false;
								imageLoaded = true;
							}
						}
						finally {
				        	if (stream != null) {
				        		stream.close();
				        	}
						}
					}
					else 
					{
						image = null;
						Ln.e("Unable to download media info image for room: " + DirectorRoom$MediaInfoImpl.this.room.getName() + ", from " + url);
					}
				
					// notify listeners that the image info has been updated
					DirectorRoom$MediaInfoImpl.this.room.notifyRoomChanged();
				}									
				catch (IOException e) 
				{
					Ln.e(e, "Failed to download media image: " + imageId, new Object[0]);							
				}
				catch (Exception e) 
				{
					Ln.e(e, "Failed to download media image: " + imageId, new Object[0]);							
				}
				finally {
					// Runs after success and failure alike, so callers polling the flags always
					// see the attempt end.
					imageLoading = false;					
					imageLoaded = true;
				}
			}
		};
	}
	
	@Override
	public String getCaption() {return caption;}

	@Override
	public String getFooter() {return footer;}
	
	@Override
	public Bitmap getImage() 
	{
		synchronized(this) {return image;}
	}

	@Override
	public int getState() {return state;}
	
	@Override
	public String getMediaType() {return mediaType;}
	
	@Override
	public void loadImage() 
	{
		// if the image is not valid, clear it out so the client knows that it is not
		// going to get loaded.
		if ((imageId != null) && (imageId.length() != 0))
		{
			// Set before scheduling, so isImageLoading reports true even before the background
			// thread starts.
			imageLoading = true;
			room._director.runInBackground(imageTask);
		}
		else
		{
			Ln.v("Clearing image in Media Info image download for: " + room.getName() + ", since there isn't an image ID to try and download.");
			// With no id, no task runs and the loading flags are left as they were.
			image = null;
		}
	}
	
	@Override
	public void setImage(Bitmap image) 
	{
		// set the bitmap and re-notify the controller
		if (image == null) {Ln.v("Media Info thumbnail image cleared.");}
		
		// Listeners are notified even when the new image is null, so they see the thumbnail
		// cleared.
		this.image = image;
		
		// notify the rooms container that our contents has changed
		room.notifyRoomChanged();
	}

	@Override
	public int getIndex() {return index;}

	@Override
	public int getSource() {return source;}

	@Override
	public String getSourceId() {return sourceId;}
	
	@Override
	public boolean isImageLoading() {return imageLoading;}
	
	@Override
	public boolean isImageLoaded() {return imageLoaded;}
	
	@Override
	public String getSourceType() {return sourceType;}
	
	@Override
	public String getDescription() {return this.description;}
	
	@Override
	public String getArtist() {return artist;}
	
	@Override
	public String getAlbum() {return album;}
	
	@Override
	public String getSubtitle() {return subtitle;}
	
	@Override
	public String getTitle() {return title;}
	
	@Override
	public String getGenre() {return genre;}

	@Override
	public String getChannel() {return channel;}

	@Override
	public String getName() {return name;}

	@Override
	public String getStatus() {return status;}

	@Override
	public String getStation() {return station;}
}
