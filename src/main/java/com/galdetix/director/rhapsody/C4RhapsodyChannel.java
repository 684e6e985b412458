/*
 * Represents one Rhapsody radio station that can be played in the current room and added to or
 * removed from the user's library. play builds an ADD_SONG_LIST device command that carries the
 * station id as a media entry. It sends the command to the room's digital audio device through the
 * director, then switches the room to digital audio. Library changes go through Control4Rhapsody
 * commands; when the send succeeds, they update the inLibrary flag that isVisible reports and mark
 * the library dirty.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.AudioQueue;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.audio.DirectorAudioLibrary;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.SendToDeviceCommand;
import com.galdetix.director.data.DirectorResult;
import com.galdetix.director.data.Project;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.DirectorDigitalAudio;
import com.galdetix.director.rhapsody.command.AddRhapsodyChannelToLibraryCommand;
import com.galdetix.director.rhapsody.command.RemoveRhapsodyChannelFromLibraryCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;

import roboguice.util.Ln;

public class C4RhapsodyChannel extends DirectorResult implements Channel
{
  /**
   * isVisible returns this flag as is.
   */
  private boolean inLibrary;
  private boolean selected;
  private boolean pending;
  private String type;

  /** The station's kind, as the service names it. */
  public void setType(String type)
  {
    this.type = type;
  }

  @Override
  public boolean isVisible()
  {
    return inLibrary;
  }

  public void setInLibrary(boolean inLibrary)
  {
    this.inLibrary = inLibrary;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public boolean isPending()
  {
    return pending;
  }

  public void setPending(boolean pending)
  {
    this.pending = pending;
  }

  @Override
  public boolean play()
  {
	boolean issued = true;
    try
    {
      if (_director == null)
      {
        return false;
      }

      if (!_director.isDemoMode())
      {
        final Project project = _director.getProject();
        if (project == null)
        {
          return false;
        }
        
        Room room = project.getCurrentRoom();
        if (room == null)
        {
          return false;
        }
        
        AudioQueue queue = room.getAudioQueue();
        if (queue != null && queue.getState() == AudioQueue.QueueState.playState)
        {
          // the request is the same whether or not the queue is playing
        }
        
        // The station id goes in as the SONG ID with SOURCE 3 inside a MEDIA string parameter. The
        // room id and the PLAY_NOW and PLAY_NEXT flags follow as raw XML params.
        String song_id = getId();
        StringBuilder buf = new StringBuilder();
        buf.append(SendToDeviceCommand.deviceParam("MEDIA", "STRING", "<MEDIA><SONG ID=\"" + song_id + "\" SOURCE=\"3\"/></MEDIA>"));
        buf.append("<param><name>ROOM_ID</name><value type=\"INTEGER\"><static>")
            .append(room.getId()).append("</static></value></param>");
        buf.append("<param><name>PLAY_NOW</name><value type=\"STRING\"><static>")
            .append("1").append("</static></value></param>");
        buf.append("<param><name>PLAY_NEXT</name><value type=\"STRING\"><static>")
            .append("1").append("</static></value></param>");
        
        DirectorDigitalAudio audio = room.getDigitalAudio();
        SendToDeviceCommand cmd = CommandFactory.SendToDeviceProvider.get();
        // A synchronous send that expects a reply.
        cmd.setAsync(false);
        cmd.setExpectsReply(true);
        cmd.setDeviceId(audio.getDeviceId());
        cmd.setCommandId(100002);
        cmd.setParams(buf.toString());
        cmd.setCommand("ADD_SONG_LIST");
        cmd.setParameter("play-now", "true");
        issued = _director.sendCommand(cmd);
        
        // The device is marked playing even if the send failed.
        audio.setPlaying(true);
        
        // With the OR, play reports success if either the send or the switch to digital audio
        // worked; for example, a failed send followed by a successful select returns true.
        boolean selected = room.selectDigitalAudio();
        issued |= selected;
      }
    }
    catch (Exception e)
    {
      Ln.e(e);
      issued = false;
    }
    return issued;
  }

  @Override
  public boolean addToLibrary()
  {
    boolean completed = true;
    try
    {
      if (_director.isDemoMode())
      {
        setInLibrary(true);
      }
      else
      {
        final Control4Rhapsody rhapsody = _director.getRhapsody();
        if (rhapsody != null && !rhapsody.isDisabled())
        {
          final AddRhapsodyChannelToLibraryCommand command = RhapsodyCommandFactory.addRhapsodyChannelToLibraryProvider.get();
          command.setChannel(this);
          command.setParameter("channel", this);
          completed = rhapsody.sendCommand(command);
          if (completed)
          {
              setInLibrary(true);
            
            final DirectorAudioLibrary library = getAudioLibrary();
            if (library != null) library.markDirty();
          }
        }
        else
          completed = false;
      }
    }
    catch (Exception e)
    {
        Ln.e(e);
        completed = false;
    }
    return completed;
  }

  @Override
  public boolean removeFromLibrary()
  {
    boolean completed = false;
    try
    {
      if (_director.isDemoMode())
      {
      setInLibrary(false);
        completed = true;
      }
      else
      {
        final Control4Rhapsody rhapsody = _director.getRhapsody();
        if (rhapsody != null && !rhapsody.isDisabled())
        {
          final RemoveRhapsodyChannelFromLibraryCommand command = RhapsodyCommandFactory.removeRhapsodyChannelFromLibraryProvider.get();
          command.setChannel(this);
          command.setParameter("channel", this);
          completed = rhapsody.sendCommand(command);
          if (completed)
          {
          setInLibrary(false);
            final DirectorAudioLibrary library = getAudioLibrary();
            if (library != null) library.markDirty();
          }
        }
      }
    }
    catch (Exception e)
    {
      Ln.e(e);
      completed = false;
    }
    return completed;
  }
  
  /**
   * Resolved on every call; any failure, such as no service, is logged and yields null, which both
   * library methods check for.
   */
  private DirectorAudioLibrary getAudioLibrary()
  {
    DirectorAudioLibrary lib = null;
    try
    {
      lib = _director.getRhapsody().getLibrary();
    }
    catch (Exception e)
    {
      Ln.e(e);
    }
    return lib;
  }
}
