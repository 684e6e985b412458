/*
 * Builds multipart MJPEG streams in memory from a JPEG frame that CameraStandIn supplies and reads
 * them back with MjpegInputStream.readBitmap. Each part is written with or without a
 * Content-Length header, so both ways of finding a frame's end are exercised. The tests also cover
 * downsampling against the view size, a stream that ends before the next frame, and input that
 * holds no frame start at all.
 */
package com.galdetix.myhome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;

import stubs.director.CameraStandIn;

/** Frame reading of an MJPEG stream: by each part's Content-Length, or up to the JPEG end marker. */
@RunWith(RobolectricTestRunner.class)
public class MjpegInputStreamTest {

    /**
     * Writes one part: the boundary line, the content type, an optional Content-Length, the blank
     * line that ends the headers, the JPEG bytes and a trailing CRLF.
     */
    private static void part(ByteArrayOutputStream out, boolean withLength) throws Exception {
        byte[] jpeg = CameraStandIn.frame();
        out.write(("--frame\r\nContent-Type: image/jpeg\r\n" + (withLength ? "Content-Length: " + jpeg.length + "\r\n" : "") + "\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.write(jpeg);
        out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void readsFramesByLengthOrEndMarkerAndDownsamplesLargeOnes() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Parts go with length, then without, then with again, so the second read must find its
        // frame's end by the JPEG end marker.
        part(stream, true);
        part(stream, false);
        part(stream, true);
        // A 1280x720 view decodes frames up to 320x180 as they are; a 128x96 one up to 32x24.
        MjpegInputStream big = new MjpegInputStream(new ByteArrayInputStream(stream.toByteArray()), "test", 1280, 720);
        Bitmap first = big.readBitmap();
        Bitmap second = big.readBitmap();
        // The frame is 64x48, which fits within the 320x180 limit of a 1280x720 view, so it keeps
        // its full size.
        assertEquals(64, first.getWidth());
        assertEquals(48, second.getHeight());
        MjpegInputStream small = new MjpegInputStream(new ByteArrayInputStream(stream.toByteArray()), "test", 128, 96);
        // For a 128x96 view the limit is 32x24, so the 64-wide frame is halved to 32.
        assertEquals(32, small.readBitmap().getWidth());
    }

    @Test(expected = EOFException.class)
    public void aStreamThatEndsBeforeTheNextFrameFails() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        part(stream, true);
        MjpegInputStream in = new MjpegInputStream(new ByteArrayInputStream(stream.toByteArray()), "test", 1280, 720);
        in.readBitmap();
        // Only one part was written, so the second read runs out of input and throws EOFException
        // instead of returning null.
        in.readBitmap();
    }

    @Test
    public void noFrameStartWithinTheLimitGivesNoFrame() throws Exception {
        // 500000 zero bytes hold no boundary or JPEG start, so readBitmap gives null instead of an
        // exception.
        MjpegInputStream in = new MjpegInputStream(new ByteArrayInputStream(new byte[500000]), "test", 1280, 720);
        assertNull(in.readBitmap());
    }
}
