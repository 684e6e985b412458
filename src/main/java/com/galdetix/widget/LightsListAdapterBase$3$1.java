package com.galdetix.widget;

// Sends the dragged level to the light every 250 ms while a light is being dragged
class LightsListAdapterBase$3$1
    implements Runnable
{
    final LightsListAdapterBase$3 listener;

    @Override
    public void run()
    {
        // Holds the same lock as onDragStop, so a send cannot interleave with the end of a drag.
        synchronized(listener.handler)
        {
            // onDragStop clears light, which ends the repeating send. A later post then does
            // nothing.
            if(listener.light != null)
            {
                listener.light.setLevel(listener.progress);
                listener.handler.postDelayed(listener.sendProgressTask, 250L);
            }
        }
    }

    LightsListAdapterBase$3$1(LightsListAdapterBase$3 listener)
    {
        this.listener = listener;
    }
}
