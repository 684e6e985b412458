/*
 * Shows a room's web cameras as grid cells, each with a thumbnail, a name and a progress view, and
 * attaches an image manager per list position to keep the cell updated. The managers and webViews
 * maps come from the caller and are keyed by position. Because of this, managers outlive view
 * recycling, and later getView calls only rebind the cell's holder. JPEG-style cameras get a
 * WebCamJPEGListManager fed an image address; other cameras with a URL get a hidden WebView in the
 * container, driven by a WebCamHTMLListManager. The WebView's page address comes through
 * ConnectionBroker: createWebView requests a host and port, and WebViewAddressReceiver loads the
 * rewritten URL when the answer arrives.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.connection.ConnectionBroker;
import com.galdetix.director.data.Room;
import com.galdetix.director.device.WebCam;
import com.galdetix.myhome.R;
import com.galdetix.myhome.ui.WebCamHTMLListManager;
import com.galdetix.myhome.ui.WebCamImageManager;
import com.galdetix.myhome.ui.WebCamJPEGListManager;
import android.util.Base64;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.brimeza.AuthUtils;

import roboguice.util.Ln;

public class IPCameraListAdapter extends ArrayAdapter
{
    public static class Holder
    {
        public ImageView thumbnail;
        public TextView text;
        public View progress;
    }

    /**
     * Receives the broker's address reply for one camera's WebView. Built with new Handler(), so
     * onReceiveResult runs on the looper of the thread that created it, here the thread calling
     * getView.
     */
    static class WebViewAddressReceiver extends ResultReceiver
    {
        private final WebView webView;
        private final WebCam camera;
        
        final IPCameraListAdapter adapter;
        WebViewAddressReceiver(IPCameraListAdapter adapter, WebCam camera, WebView webView)
        {
            super(new Handler());
            this.adapter = adapter;
            this.camera = camera;
            this.webView = webView;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData)
        {
            String remoteHost = resultData.getString("remoteHost");
            // getInt yields 0 when the bundle has no remotePort.
            int remotePort = resultData.getInt("remotePort");
            String linkKey = resultData.getString("linkKey");
            Ln.d(camera.getUrl() + " Allocated: " + remoteHost + ":" + remotePort);
            try
            {
                URL originalUrl = new URL(this.camera.getUrl());
                URL newUrl = new URL(originalUrl.getProtocol(), remoteHost, remotePort, originalUrl.getFile());
                Map<String, String> headers = new HashMap<String, String>();
                if (linkKey != null) {
                    // The hex link key is turned into raw bytes and then into single-line Base64,
                    // and sent as the link-key header on this one load.
                    headers.put("link-key", Base64.encodeToString(AuthUtils.hexToBytes(linkKey), Base64.NO_WRAP));
                }
                webView.loadUrl(newUrl.toString(), headers);
            }
            catch (MalformedURLException e)
            {
                Ln.e(e);
            }
        }
    }

    /**
     * Keyed by list position, not camera identity; this class only adds entries and never removes
     * them.
     */
    private final Map<Integer, WebCamImageManager> managers;
    private final Map<Integer, WebView> webViews;
    private final Activity activity;
    private Room room;
    private final LayoutInflater inflater;
    private final ViewGroup container;
    /**
     * Looked up by reflection once per class load; it is null when WebSettings has no such method.
     * Invoking it then throws, and createWebView catches and logs that.
     */
    private static Method loadWithOverviewModeMethod = findLoadWithOverviewModeMethod();
    private final ConnectionBroker connectionBroker;

    public IPCameraListAdapter(Activity activity,
            ViewGroup container,
            Room room,
            Map<Integer, WebCamImageManager> managers,
            Map<Integer, WebView> webViews,
            ConnectionBroker connectionBroker)
    {
        super(activity, R.layout.ip_camera_grid_item);
        this.activity = activity;
        this.container = container;
        this.room = room;
        this.managers = managers;
        this.webViews = webViews;
        this.connectionBroker = connectionBroker;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setRoom(Room room)
    {
        // From here on, getCount, getCamera and createWebView read the new room.
        this.room = room;
    }
    
    public int getCount()
    {
        // The count comes from the room, not from ArrayAdapter's own item array, which stays
        // empty.
        return room.getWebCamCount();
    }

    public WebCam getCamera(int position)
    {
        return room.getWebCam(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getCamera(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;

        WebCam camera = getCamera(position);
        
        if (convertView == null)
        {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.ip_camera_grid_item, null);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail);
            holder.text = (TextView)convertView.findViewById(R.id.item_text);
            holder.progress = convertView.findViewById(R.id.progress);
            holder.progress.setBackgroundResource(android.R.drawable.stat_notify_sync);
            
            convertView.setTag(holder);
        }
        else
        {
            // reuse holder values
            holder = (Holder)convertView.getTag();
        }

        // Rewritten on each bind, so a recycled cell carries its new position instead of the old
        // one.
        holder.thumbnail.setTag(position);
        holder.progress.setVisibility(View.VISIBLE);
        holder.text.setText(camera.getName());
        
        WebCamImageManager manager = managers.get(position);
        if (manager == null)
        {
            // A JPEG camera without a JPEG URL, or a camera whose details have not come yet (no
            // address), gets no manager and keeps its spinner. Each later getView checks again.
            if (camera.isJpegCamera())
            {
                if (camera.getImageUrl() != null)
                {
                    // JPEG cameras fetch from their separate image URL with the camera's username
                    // and password.
                    WebCamJPEGListManager webCamJpegManager = new WebCamJPEGListManager(position, activity, 30 * 1000, connectionBroker);
                    managers.put(position, webCamJpegManager);
                    webCamJpegManager.bindHolder(holder);
                    webCamJpegManager.start(camera.getImageUrl(), camera.getUsername(), camera.getPassword());
                }
            }
            else if (camera.isImageUrl())
            {
                WebCamJPEGListManager webCamJpegManager = new WebCamJPEGListManager(position, activity, 30 * 1000, connectionBroker);
                managers.put(position, webCamJpegManager);
                webCamJpegManager.bindHolder(holder);
                // Cameras whose main URL is itself an image use that URL without credentials.
                webCamJpegManager.start(camera.getUrl(), null, null);
            }
            else if (camera.getUrl() != null)
            {
                // Reuses a WebView made earlier for this position, so a cell rebuilt after
                // recycling doesn't create a second one.
                WebView webView = webViews.get(position);
                if (webView == null)
                {
                    webView = createWebView(position);
                }
                WebCamHTMLListManager htmlCamManager = new WebCamHTMLListManager(position, webView);
                managers.put(position, htmlCamManager);
                htmlCamManager.addHolder(holder);
            }
        }
        else
        {
            // the manager already exists; only the holder needs rebinding
            if (manager instanceof WebCamJPEGListManager)
            {
                WebCamJPEGListManager webCamJpegManager = (WebCamJPEGListManager)manager;
                webCamJpegManager.bindHolder(holder);
            }
            else
            {
                // Any manager that isn't a WebCamJPEGListManager is cast as HTML, so the map must
                // only hold these two kinds.
                WebCamHTMLListManager htmlCamManager = (WebCamHTMLListManager)manager;
                htmlCamManager.addHolder(holder);
            }
        }
        
        return convertView;
    }
    
    /**
     * Returns null instead of failing when the method doesn't exist.
     */
    private static Method findLoadWithOverviewModeMethod()
    {
        Method result = null;
        try
        {
            result = WebSettings.class.getMethod("setLoadWithOverviewMode", new Class[] {Boolean.TYPE});
        }
        catch (NoSuchMethodException e)
        {
            // ignore
        }
        return result;
    }

    /**
     * i is both the list position and the room's camera index.
     */
    private WebView createWebView(int i)
    {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        final WebCam cam = room.getWebCam(i);
        
        WebView webView = new WebView(activity);
        webView.setLayoutParams(params);
        webView.setBackgroundColor(Color.BLACK);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(true);
        // The WebView starts invisible; it is added to the container but only used by the HTML
        // manager.
        webView.setVisibility(View.INVISIBLE);
        
        // configure feature(s)
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        try
        {
            loadWithOverviewModeMethod.invoke(webView.getSettings(), true);
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
        webView.getSettings().setUseWideViewPort(true);
        
        webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Redirects are logged with the camera name and loaded in this same WebView
                    // instead of an outside browser.
                    Ln.d("Redirecting " + cam.getName() + " to url " + url);
                    view.loadUrl(url);
                    return false;
                }
            });

        try
        {
            // A URL with no explicit port gives getPort() as -1, which is passed on as is.
            URL url = new URL(cam.getUrl());
            connectionBroker.requestAddress(url.getHost(), url.getPort(), 4, new WebViewAddressReceiver(this, cam, webView));
        }
        catch (MalformedURLException e)
        {
            Ln.e(e);
        }

        // Registered and attached before the address reply arrives; the page itself only loads
        // once the receiver gets its result.
        webViews.put(i, webView);
        container.addView(webView);
        return webView;
    }

}
