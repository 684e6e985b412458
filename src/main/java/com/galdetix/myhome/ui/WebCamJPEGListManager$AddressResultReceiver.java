/*
 * Receives the address the broker allocated for a WebCamJPEGListManager, copies host, port and
 * link key into it, and wakes its polling thread, which waits on the manager's monitor.
 */
package com.galdetix.myhome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import roboguice.util.Ln;

class AddressResultReceiver extends ResultReceiver {

    final WebCamJPEGListManager manager;

    AddressResultReceiver(WebCamJPEGListManager manager) {
        super(new Handler());
        this.manager = manager;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        manager.remoteHost = resultData.getString("remoteHost");
        manager.remotePort = resultData.getInt("remotePort");
        manager.linkKey = resultData.getString("linkKey");
        Ln.d(manager.url + " Allocated Address: " + manager.remoteHost + ":" + manager.remotePort);
        // notifyAll needs the manager's lock, and clearing requestPending inside it ends the
        // poller's wait.
        synchronized (manager) {
            manager.requestPending = false;
            manager.notifyAll();
        }
    }

}
