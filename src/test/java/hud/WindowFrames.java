package hud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.Image;
import android.view.View;

import com.cydevia.cast.CydeviaCastService;

import java.nio.ByteBuffer;

/**
 * Stand-in for the screen capture (MediaProjection + VirtualDisplay, which Robolectric does not
 * provide): draws a window of the app into an RGBA frame and hands it to the cast service's image
 * path (CydeviaCastService.encodeFrame), as the ImageReader listener does with captured frames
 * (under Robolectric's default graphics the drawing leaves the black background only).
 * Shared by the tests and the start driver.
 */
public final class WindowFrames {
    private WindowFrames() {
    }

    /** Draws the view (laid out at its current size) as one captured frame and feeds it to the service. */
    public static void feed(CydeviaCastService service, View window) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        window.draw(new Canvas(bitmap));
        service.jpegBuffer.reset();
        CydeviaCastService.encodeFrame(service, new FrameImage(bitmap));
    }

    private static final class FrameImage extends Image {
        private final int width;
        private final int height;
        private final ByteBuffer pixels;

        FrameImage(Bitmap bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            pixels = ByteBuffer.allocate(width * height * 4);
            bitmap.copyPixelsToBuffer(pixels);
            pixels.rewind();
        }

        @Override public int getFormat() { return PixelFormat.RGBA_8888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return System.nanoTime(); }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public void close() { }

        @Override
        public Plane[] getPlanes() {
            return new Plane[] {new Plane() {
                @Override public int getRowStride() { return width * 4; }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return pixels; }
            }};
        }
    }
}
