/*
 * Reads an MJPEG stream one JPEG frame at a time and decodes each frame into a Bitmap. open()
 * connects to a URL, optionally with Basic authentication and a link-key header, and wraps the
 * response in a buffer as large as the mark limit. readBitmap() marks the stream and scans ahead
 * for the frame's start marker to measure the part header. It takes the frame length from the
 * header's Content-Length line, or else by scanning for the end marker, then rewinds and reads
 * exactly that frame. Frames over the stored size limits are decoded with subsampling.
 */
package com.galdetix.myhome.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import net.brimeza.AuthUtils;

import roboguice.util.Ln;

public class MjpegInputStream extends DataInputStream {
    private static final int MS_PER_SECOND = 1000;

    /**
     * Serves as the buffer size, the mark limit and the cap on bytes a marker search reads.
     */
    private static final int BUFFER_LIMIT = 401000;

    private final byte[] START_MARKER = {(byte) 0xFF, (byte) 0xD8};

    private final byte[] END_MARKER = {(byte) 0xFF, (byte) 0xD9};

    private final String contentLengthHeader = "Content-Length";
    private int frameLength = -1;
    private final String url;
    private final int maxWidth;
    private final int maxHeight;

    public MjpegInputStream(InputStream in, String url, int maxWidth, int maxHeight) {
        super(new BufferedInputStream(in, BUFFER_LIMIT));
        this.url = url;
        // Only a quarter of the requested size is kept; for example, a 1280 by 720 limit becomes
        // 320 by 180.
        this.maxWidth = maxWidth / 4;
        this.maxHeight = maxHeight / 4;
    }

    /**
     * Returns null when the URL is malformed or the connection fails; the exception is only
     * logged.
     */
    public static MjpegInputStream open(String url, String username, String password, String linkKey, int maxWidth, int maxHeight) {
        MjpegInputStream inputStream = null;
        URL velocityUrl;
        try {
            velocityUrl = new URL(url);
            URLConnection urlConnection = velocityUrl.openConnection();

            Object content;
            // Timeouts of 15 s to connect and 150 s to read are set only when a username is given.
            if (username != null && username.length() > 0) {
                urlConnection.setConnectTimeout(15 * MS_PER_SECOND);
                urlConnection.setReadTimeout(150 * MS_PER_SECOND);
                urlConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));

                if (linkKey != null) {
                    urlConnection.setRequestProperty("link-key", Base64.encodeToString(AuthUtils.hexToBytes(linkKey), Base64.NO_WRAP));
                }

                urlConnection.connect();

                content = urlConnection.getContent();
            } else {
                if (linkKey != null) {
                    urlConnection.setRequestProperty("link-key", Base64.encodeToString(AuthUtils.hexToBytes(linkKey), Base64.NO_WRAP));
                }

                content = urlConnection.getContent();
            }

            inputStream = new MjpegInputStream((InputStream) content, url, maxWidth, maxHeight);
        } catch (MalformedURLException e) {
            Ln.e(e);
        } catch (IOException e) {
            Ln.e(e);
        }

        return inputStream;
    }

    /**
     * Reads byte by byte and returns the count of bytes consumed up to and including the marker's
     * last byte, leaving the stream just past the marker. It returns -1 after BUFFER_LIMIT bytes
     * without a match, and any mismatch restarts matching from the marker's first byte.
     */
    private int findMarkerEnd(DataInputStream in, byte[] marker) throws IOException {
        int currentPosition = 0;
        int matches = 0;
        int b;
        while (currentPosition < BUFFER_LIMIT) {
            byte matchByte = marker[matches];
            b = in.readUnsignedByte();
            if ((byte) b == matchByte) {
                matches++;
                if (matches == marker.length) {
                    return currentPosition + 1;
                }
            } else {
                matches = 0;
            }
            currentPosition++;
        }
        return -1;
    }

    private int findMarkerStart(DataInputStream in, byte[] marker) throws IOException {
        int last = findMarkerEnd(in, marker);
        if (last < 0) {
            return -1;
        }
        // Subtracting the marker length gives the count of bytes before the marker; for example, a
        // 2-byte marker ending after 120 bytes gives 118.
        return last - marker.length;
    }

    private int parseContentLength(byte[] headerBytes) throws IOException {
        ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBytes);
        Properties props = new Properties();
        props.load(headerIn);
        // Properties accepts ':' as a separator, so a "Content-Length: 5000" line yields 5000. A
        // missing header gives null, and Integer.parseInt then throws NumberFormatException.
        return Integer.parseInt(props.getProperty(contentLengthHeader));
    }

    public Bitmap readBitmap() throws IOException {
        mark(BUFFER_LIMIT);
        int currentPosition = findMarkerStart(this, START_MARKER);
        reset();

        if (currentPosition == -1) {
            return null;
        }

        byte[] headerBytes = new byte[currentPosition];
        readFully(headerBytes);
        try {
            frameLength = parseContentLength(headerBytes);
        } catch (NumberFormatException nfe) {
            frameLength = -1;
        }
        // A missing, negative or over-limit length falls back to scanning from the frame start for
        // the end marker, and the result counts bytes through that marker.
        if (frameLength < 0 || frameLength > BUFFER_LIMIT) {
            frameLength = findMarkerEnd(this, END_MARKER);
        }
        if (frameLength < 0) {
            throw new IOException("JPEG frame end not found for " + url);
        }

        // The end-marker scan may have consumed frame bytes, so the stream returns to the mark and
        // skips the header again before reading the frame.
        reset();
        byte[] frameBytes = new byte[frameLength];
        skipBytes(currentPosition);
        readFully(frameBytes);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length, options);

        final int width = options.outWidth;
        final int height = options.outHeight;
        boolean acceptableSize = width <= maxWidth && height <= maxHeight;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = false;

        Bitmap bitmap;
        if (acceptableSize) {
            Ln.d("JPEG Stream decoding image with dimensions " + options.outWidth + "x" + options.outHeight + " for " + url);
            bitmap = BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length, bitmapOptions);
        } else {
            Ln.d("JPEG Stream frame image is too large and will be downsized to " + width + "x" + height + " for " + url);
            // Example: a 1280 by 720 frame with limits of 320 by 180 gives max(4.0, 4.0), which
            // rounds to a sample size of 4.
            bitmapOptions.inSampleSize = Math.round(Math.max((float) width / maxWidth, (float) height / maxHeight));
            bitmap = BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length, bitmapOptions);
        }

        return bitmap;
    }
}
