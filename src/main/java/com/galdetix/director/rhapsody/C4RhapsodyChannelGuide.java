/*
 * Loads and holds the Rhapsody channel guide, running one request-and-reply cycle per list. A
 * request sets the list's loading flag, which starts a timeout, then queues the caller's listener
 * and sends a command through Control4Rhapsody. The add methods build each list one entry at a
 * time. Setting the loading flag back to false calls and empties the listener queue and stops the
 * timer. The refresh methods drop a list, so the next add starts a new one.
 */
package com.galdetix.director.rhapsody;

import android.app.Application;

import com.galdetix.director.Control4Director;
import com.galdetix.director.audio.Channel;
import com.galdetix.director.audio.Genre;
import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Result;
import com.galdetix.director.data.Results;
import com.galdetix.director.rhapsody.command.GetRhapsodyAllChannelsCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyGenresCommand;
import com.galdetix.director.rhapsody.command.GetRhapsodyTopChannelsCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;
import com.galdetix.myhome.director.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

/**
 * Keeps three lists: top channels, all channels and genres. Each list has its own enabled flag,
 * loading flag, 25-second timer, listener queue and lock. getTopChannels returns topChannels and
 * refreshTopChannels empties it; getAllChannels and refreshAllChannels do the same for allChannels.
 */
public class C4RhapsodyChannelGuide implements RhapsodyChannelGuide
{
  @Inject
  protected Application _context;
  @Inject
  protected Control4Director _director;
  
  /**
   * Each Timer is created when loading starts and cancelled and dropped when loading ends; the
   * task field keeps the pending timeout, so the next setLoading call can cancel it.
   */
  protected Timer topChannelsTimer;
  protected TimerTask topChannelsTimerTask;
  protected Timer allChannelsTimer;
  protected TimerTask allChannelsTimerTask;
  protected Timer genresTimer;
  protected TimerTask genresTimerTask;

  /**
   * Created by the add methods on first use and set back to null by the refresh methods, so the
   * getters can return null.
   */
  protected DirectorResults<Channel> topChannels;
  protected DirectorResults<Channel> allChannels;
  protected DirectorResults<Genre> genres;
  /**
   * Created on the first queue call; each list is also its own monitor while being added to or
   * drained.
   */
  protected ArrayList<RhapsodyChannelGuide$OnRhapsodyTopChannelsListener> topChannelsListeners;
  protected ArrayList<RhapsodyChannelGuide$OnRhapsodyAllChannelsListener> allChannelsListeners;
  protected ArrayList<RhapsodyChannelGuide$OnRhapsodyChannelGenresListener> genresListeners;
  /**
   * Only the public setters change these, and the refresh methods set them back to true.
   */
  protected volatile boolean topChannelsEnabled = true;
  protected volatile boolean allChannelsEnabled = true;
  protected volatile boolean genresEnabled = true;
  /**
   * Volatile because each timeout task clears its flag from the Timer thread while other threads
   * read it.
   */
  protected volatile boolean topChannelsLoading = false;
  protected volatile boolean allChannelsLoading = false;
  protected volatile boolean genresLoading = false;
  
  /**
   * Guard the creation, filling and dropping of each results list; the listener lists lock on
   * themselves instead.
   */
  private final Object topChannelsLock = new Object();
  private final Object allChannelsLock = new Object();
  private final Object genresLock = new Object();
  
  private Control4Rhapsody getRhapsody()
  {
    return (_director != null) ? _director.getRhapsody() : null;
  }

  @Override
  public void refresh()
  {
    // Drops all three lists in turn; nothing is requested again here.
    refreshAllChannels();
    refreshTopChannels();
    refreshChannelGenres();
  }

  @Override
  public boolean needsTopChannels()
  {
    // Reports the top-channels enabled flag. It starts true, and refreshTopChannels sets it back
    // to true.
    return topChannelsEnabled;
  }

  public void setTopChannelsEnabled(boolean enabled)
  {
    this.topChannelsEnabled = enabled;
  }

  @Override
  public boolean isTopChannelsLoading()
  {
    return topChannelsLoading;
  }

  /**
   * Any earlier timeout is cancelled first, so a stale one cannot clear the flag of a newer load.
   * Starting a load schedules a 25-second task that only clears the flag; it neither calls nor
   * drops the queued listeners, which wait for the next call with false. Ending a load calls every
   * queued listener with this guide, empties the queue and stops the timer thread.
   */
  public void setTopChannelsLoading(boolean loading)
  {
    this.topChannelsLoading = loading;
    if (topChannelsTimerTask != null)
    {
      topChannelsTimerTask.cancel();
    }
    if (this.topChannelsLoading)
    {
      // give up waiting for the reply after 25 seconds
      if (topChannelsTimer == null) topChannelsTimer = new Timer();
      topChannelsTimerTask = new TimerTask() {
        public void run()
        {
          topChannelsLoading = false;
        }
      };
      topChannelsTimer.schedule(topChannelsTimerTask, 25000);
    }
    else
    {
      if (topChannelsListeners != null)
      {
        synchronized (topChannelsListeners)
        {
          RhapsodyChannelGuide$OnRhapsodyTopChannelsListener listener = null;
          for (int i = 0; i < topChannelsListeners.size(); ++i)
          {
            listener = topChannelsListeners.get(i);
            if (listener != null)
            {
              // Called while the list lock is held. The loop reads size() on each pass, so a
              // listener that this same thread queues from inside a callback is also called before
              // the clear.
              listener.onTopChannelsLoaded(this);
            }
          }
          topChannelsListeners.clear();
        }
      }
      if (topChannelsTimer != null)
      {
        topChannelsTimer.cancel();
        topChannelsTimer = null;
      }
    }
  }

  @Override
  public boolean requestTopChannels(RhapsodyChannelGuide$OnRhapsodyTopChannelsListener listener)
  {
    boolean completed = true;
    try
    {
      Control4Rhapsody rhapsody = getRhapsody();
      if (rhapsody == null)
      {
        completed = false;
      }
      else if (!topChannelsLoading)
      {
        if (_director.isDemoMode())
        {
          completed = false;
        }
        else
        {
          if (topChannelsEnabled)
          {
            // Loading is set before the listener is queued and the command sent; if the send
            // fails, setTopChannelsLoading(false) calls that listener at once and removes it.
            setTopChannelsLoading(true);
            queueTopChannelsListener(listener);
            GetRhapsodyTopChannelsCommand command = RhapsodyCommandFactory.GetRhapsodyTopChannelsProvider.get();
            command.setParameter("results in library", Boolean.valueOf(false));
            completed = rhapsody.sendCommand(command);
            if (!completed)
            {
              setTopChannelsLoading(false);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      Ln.e(e);
      setTopChannelsLoading(false);
      completed = false;
    }
    return completed;
  }

  @Override
  public void queueTopChannelsListener(RhapsodyChannelGuide$OnRhapsodyTopChannelsListener listener)
  {
    // Null listeners are ignored rather than queued.
    if (listener != null)
    {
      if (topChannelsListeners == null)
        topChannelsListeners = new ArrayList<RhapsodyChannelGuide$OnRhapsodyTopChannelsListener>();
      synchronized (topChannelsListeners)
      {
        topChannelsListeners.add(listener);
      }
    }
  }

  @Override
  public Results<Channel> getTopChannels()
  {
    // Null until the first top channel is added, and again after refreshTopChannels.
    return topChannels;
  }

  public void addTopChannel(C4RhapsodyChannel channel)
  {
    if (channel != null)
    {
      try
      {
        String id = channel.getId();
        if (id != null && id.length() != 0)
        {
          synchronized (topChannelsLock)
          {
            if (topChannels == null)
            {
              topChannels = new DirectorResults<Channel>();
              topChannels.setSortEnabled(false);
              topChannels.setLookupEnabled(false);
              topChannels.setQuery(_context.getString(R.string.top_channels));
            }
            topChannels.addResult(channel);
          }
        }
      }
      catch (Exception e)
      {
        Ln.e(e);
      }
    }
  }

  @Override
  public void refreshTopChannels()
  {
    try
    {
      synchronized (topChannelsLock)
      {
        if (topChannels != null)
        {
          topChannels.clear();
          topChannels = null;
        }
        setTopChannelsEnabled(true);
      }
    }
    catch (Exception e)
    {
      Ln.e(e);
      topChannels = null;
      setTopChannelsEnabled(true);
    }
  }
  
  @Override
  public boolean needsAllChannels()
  {
    return allChannelsEnabled;
  }

  public void setAllChannelsEnabled(boolean allChannelsEnabled)
  {
    this.allChannelsEnabled = allChannelsEnabled;
  }

  @Override
  public boolean isAllChannelsLoading()
  {
    return allChannelsLoading;
  }

  /**
   * Works like setTopChannelsLoading for the all-channels list: cancel the old timeout, start a
   * 25-second one on load, and on finish call and empty the listeners and stop the timer.
   */
  public void setAllChannelsLoading(boolean loading)
  {
    this.allChannelsLoading = loading;
    if (allChannelsTimerTask != null)
    {
      allChannelsTimerTask.cancel();
    }
    if (this.allChannelsLoading)
    {
      // give up waiting for the reply after 25 seconds
      if (allChannelsTimer == null) allChannelsTimer = new Timer();
      allChannelsTimerTask = new TimerTask() {
        public void run()
        {
          allChannelsLoading = false;
        }
      };
      allChannelsTimer.schedule(allChannelsTimerTask, 25000);
    }
    else
    {
      if (allChannelsListeners != null)
      {
        synchronized (allChannelsListeners)
        {
          RhapsodyChannelGuide$OnRhapsodyAllChannelsListener listener = null;
          for (int i = 0; i < allChannelsListeners.size(); ++i)
          {
            listener = allChannelsListeners.get(i);
            if (listener != null)
            {
              listener.onAllChannelsLoaded(this);
            }
          }
          allChannelsListeners.clear();
        }
      }
      if (allChannelsTimer != null)
      {
        allChannelsTimer.cancel();
        allChannelsTimer = null;
      }
    }
  }

  @Override
  public boolean requestAllChannels(RhapsodyChannelGuide$OnRhapsodyAllChannelsListener listener)
  {
    boolean completed = true;
    try
    {
      Control4Rhapsody rhapsody = getRhapsody();
      if (rhapsody == null)
      {
        completed = false;
      }
      else if (!allChannelsLoading)
      {
        if (_director.isDemoMode())
        {
          completed = false;
        }
        else
        {
          if (allChannelsEnabled)
          {
            setAllChannelsLoading(true);
            queueAllChannelsListener(listener);
            GetRhapsodyAllChannelsCommand command = RhapsodyCommandFactory.GetRhapsodyAllChannelsProvider.get();
            command.setParameter("results in library", Boolean.valueOf(false));
            completed = rhapsody.sendCommand(command);
            if (!completed)
            {
              setAllChannelsLoading(false);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      Ln.e(e);
      setAllChannelsLoading(false);
      completed = false;
    }
    return completed;
  }

  @Override
  public void queueAllChannelsListener(RhapsodyChannelGuide$OnRhapsodyAllChannelsListener listener)
  {
    if (listener != null)
    {
      if (allChannelsListeners == null)
        allChannelsListeners = new ArrayList<RhapsodyChannelGuide$OnRhapsodyAllChannelsListener>();
      synchronized (allChannelsListeners)
      {
        allChannelsListeners.add(listener);
      }
    }
  }
  
  @Override
  public Results<Channel> getAllChannels()
  {
    // Null until the first channel is added through addAllChannel, and again after
    // refreshAllChannels.
    return allChannels;
  }

  public void addAllChannel(C4RhapsodyChannel channel)
  {
    if (channel != null)
    {
      try
      {
        String id = channel.getId();
        if (id != null && id.length() != 0)
        {
          synchronized (allChannelsLock)
          {
            if (allChannels == null)
            {
              allChannels = new DirectorResults<Channel>();
              allChannels.setSortEnabled(false);
              allChannels.setLookupEnabled(false);
              allChannels.setQuery(_context.getString(R.string.all_channels));
            }
            allChannels.addResult(channel);
          }
        }
      }
      catch (Exception e)
      {
        Ln.e(e);
      }
    }
  }

  @Override
  public void refreshAllChannels()
  {
    try
    {
      synchronized (allChannelsLock)
      {
        if (allChannels != null)
        {
          allChannels.clear();
          allChannels = null;
        }
        setAllChannelsEnabled(true);
      }
    }
    catch (Exception e)
    {
      Ln.e(e);
      allChannels = null;
      setAllChannelsEnabled(true);
    }
  }

  @Override
  public boolean needsChannelGenres()
  {
    return genresEnabled;
  }

  public void setGenresEnabled(boolean genresEnabled)
  {
    this.genresEnabled = genresEnabled;
  }

  @Override
  public boolean isChannelGenresLoading()
  {
    return genresLoading;
  }

  public void setGenresLoading(boolean loading)
  {
    if (!loading && genres != null)
    {
      synchronized (genresLock)
      {
        genres.sortResults(true);
      }
    }
    this.genresLoading = loading;
    if (genresTimerTask != null)
    {
      genresTimerTask.cancel();
    }
    if (this.genresLoading)
    {
      // give up waiting for the reply after 25 seconds
      if (genresTimer == null) genresTimer = new Timer();
      genresTimerTask = new TimerTask() {
        public void run()
        {
          genresLoading = false;
        }
      };
      genresTimer.schedule(genresTimerTask, 25000);
    }
    else
    {
      if (genresListeners != null)
      {
        synchronized (genresListeners)
        {
          RhapsodyChannelGuide$OnRhapsodyChannelGenresListener listener = null;
          for (int i = 0; i < genresListeners.size(); ++i)
          {
            listener = genresListeners.get(i);
            if (listener != null)
            {
              listener.onChannelGenresLoaded(this);
            }
          }
          genresListeners.clear();
        }
      }
      if (genresTimer != null)
      {
        genresTimer.cancel();
        genresTimer = null;
      }
    }
  }

  @Override
  public boolean requestChannelGenres(final RhapsodyChannelGuide$OnRhapsodyChannelGenresListener listener)
  {
    boolean completed = true;
    try
    {
      Control4Rhapsody rhapsody = getRhapsody();
      if (rhapsody == null)
      {
        completed = false;
      }
      else if (!genresLoading)
      {
        if (_director.isDemoMode())
        {
          completed = false;
        }
        else
        {
          if (genresEnabled)
          {
            setGenresLoading(true);
            queueChannelGenresListener(listener);
            GetRhapsodyGenresCommand command = RhapsodyCommandFactory.GetRhapsodyGenresProvider.get();
            command.setParameter("results in library", Boolean.valueOf(false));
            command.setParameter("is-for-channel-guide", Boolean.valueOf(true));
            completed = rhapsody.sendCommand(command);
            if (!completed)
            {
              setGenresLoading(false);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      Ln.e(e);
      setGenresLoading(false);
      completed = false;
    }
    return completed;
  }

  @Override
  public void queueChannelGenresListener(RhapsodyChannelGuide$OnRhapsodyChannelGenresListener listener)
  {
    if (listener != null)
    {
      if (genresListeners == null)
        genresListeners = new ArrayList<RhapsodyChannelGuide$OnRhapsodyChannelGenresListener>();
      synchronized (genresListeners)
      {
        genresListeners.add(listener);
      }
    }
  }

  @Override
  public Results<Genre> getChannelGenres()
  {
    return genres;
  }

  public void addGenre(C4RhapsodyGenre genre)
  {
    if (genre != null)
    {
      try
      {
        String id = genre.getId();
        if (id != null && id.length() != 0)
        {
          synchronized (genresLock)
          {
            if (genres == null)
            {
              genres = new DirectorResults<Genre>();
              genres.setSortEnabled(false);
              genres.setLookupEnabled(false);
              genres.setQuery(_context.getString(R.string.genres));
            }
            genres.addResult(genre);
          }
        }
      }
      catch (Exception e)
      {
        Ln.e(e);
      }
    }
  }

  @Override
  public void refreshChannelGenres()
  {
    try
    {
      synchronized (genresLock)
      {
        if (genres != null)
        {
          int capacity = genres.getCount();
          Result result;
          for (int i = 0; i < capacity; ++i)
          {
            result = genres.getAt(i);
            if (result != null) result.reset();
          }
          genres.clear();
          genres = null;
        }
        setGenresEnabled(true);
      }
    }
    catch (Exception e)
    {
      Ln.e(e);
      genres = null;
      setGenresEnabled(true);
    }
  }
}
