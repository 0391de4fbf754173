package com.cydevia.cast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import castnative.CydeviaCastNative;
import com.renrovel.drive.R;
import com.sample.cydevia.hud.SampleCydeviaCastService;

import hud.WindowFrames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastFramesTest {
    private SampleCydeviaCastService service;
    private View window;

    @Before
    public void setUp() {
        CydeviaCastNative.frames.clear();
        service = Robolectric.setupService(SampleCydeviaCastService.class);
        service.broadcasting = service.startBroadcast(service.streamType, service.frameRate, service.streamBitrate);
        window = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.vh_connection_device_preview, null);
        window.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 540, 960);
    }

    private Bitmap lastFrame() {
        byte[] jpeg = CydeviaCastNative.frames.get(CydeviaCastNative.frames.size() - 1);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void portraitFramesGoOutAsJpegOfTheScaledWidth() throws Exception {
        WindowFrames.feed(service, window);
        assertEquals(118, lastFrame().getWidth());
        assertEquals(240, lastFrame().getHeight());

        Message scale = Message.obtain(null, 3);
        Bundle data = new Bundle();
        data.putFloat("portraitScale", 50f);
        scale.setData(data);
        service.messenger.send(scale);
        shadowOf(Looper.getMainLooper()).idle();
        WindowFrames.feed(service, window);
        assertEquals(118 + 181, lastFrame().getWidth());

        service.messenger.send(Message.obtain(null, 2));
        shadowOf(Looper.getMainLooper()).idle();
        WindowFrames.feed(service, window);
        assertEquals(2, CydeviaCastNative.frames.size());
    }
}
