/*
 * Streams the device screen as JPEG frames to a native broadcaster, and is controlled by Messenger
 * messages that start or stop a capture session and adjust the portrait crop width. A start
 * message stores the projection grant and notification data, tears down any previous session, then
 * startStreaming starts the native side, creates a MediaProjection, an ImageReader and a
 * VirtualDisplay, and hands the device IP address to the native side. Each frame the reader
 * delivers is cropped, scaled and compressed in encodeFrame, then queued natively while
 * broadcasting is true. A NetworkStateMonitor triggers IP refreshes, and a delayed message retries
 * until an address is found.
 */
package com.cydevia.cast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import castnative.CydeviaCastNative;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class CydeviaCastService extends Service implements NetworkStateMonitor.StateListener {

	private static final int MSG_VIRTUAL_DISPLAY_START = 1;
	private static final int MSG_VIRTUAL_DISPLAY_STOP = 2;
	private static final int MSG_SET_PORTRAIT_SCALE = 3;
	private static final int MSG_IP_ADDRESS_ACQUIRE = -567589314;
	private static final long IP_ACQUIRE_RETRY_INTERVAL = 500L;

	private static final String BUNDLE_PROJECTION_RESULT_CODE = "resultCode";
	private static final String BUNDLE_PROJECTION_RESULT_DATA = "resultData";
	private static final String BUNDLE_NOTIFICATION_HANDLING_INTENT = "notificationHandlingIntent";
	private static final String BUNDLE_NOTIFICATION_CONTENTS_TITLE = "notificationContentsTitle";
	private static final String BUNDLE_NOTIFICATION_ICON = "notificationIcon";
	private static final String BUNDLE_PORTRAIT_SCALE = "portraitScale";
	private static final String BUNDLE_STREAMING_TYPE = "streaing_type";
	private static final String BUNDLE_STREAMING_FPS = "streaing_fps";

	private static final int JPEG_DATA_WIDTH = 480;
	private static final int JPEG_DATA_HEIGHT = 240;
	private static final int JPEG_DATA_WIDTH_CROP_PORTRAIT = 118;

	private static final String CHANNEL_ID = "cydeviaCast";

	/**
	 * Passed to startBroadcast as the stream type; the start message can override it.
	 */
	public int streamType = 1;
	public int frameRate = 10; /* 10fps */
	/**
	 * Passed to startBroadcast as the bitrate; no message in this class changes it.
	 */
	public int streamBitrate = 30;
	public int jpegQuality = 80;
	/**
	 * Reused for every frame; onImageAvailable resets it before each encode, because compress
	 * appends and would otherwise pile up earlier frames.
	 */
	public ByteArrayOutputStream jpegBuffer = new ByteArrayOutputStream();
	/**
	 * Created on the first padded frame and reused until stopStreaming recycles it, so a later
	 * session with a different stride gets a new one.
	 */
	public Bitmap paddedBitmap = null;

	/** handle messages and callbacks from other threads */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the looper of the thread that constructs the service, and also receives the
			// ImageReader callbacks, so commands and frame encoding never run at the same time on
			// this thread.
			switch (msg.what) {
				case MSG_VIRTUAL_DISPLAY_START: {
					Bundle extras = msg.getData();
					if (extras.containsKey(BUNDLE_PROJECTION_RESULT_CODE)
						&& extras.containsKey(BUNDLE_PROJECTION_RESULT_DATA)) {
						if (extras.containsKey(BUNDLE_NOTIFICATION_HANDLING_INTENT)) {
							projectionResultCode = extras.getInt(BUNDLE_PROJECTION_RESULT_CODE);
							projectionResultData = extras.getParcelable(BUNDLE_PROJECTION_RESULT_DATA);
							notificationIntent = extras.getParcelable(BUNDLE_NOTIFICATION_HANDLING_INTENT);
							notificationTitle = extras.getString(BUNDLE_NOTIFICATION_CONTENTS_TITLE,
								"CydeviaCast is running");
							notificationIcon = extras.getInt(BUNDLE_NOTIFICATION_ICON);
							portraitScale = extras.getFloat(BUNDLE_PORTRAIT_SCALE, 0F);
							// Maps the scale onto the range 118 to 480 pixels; for example, a
							// scale of 50 gives floor(50 × 362 / 100) = 181, so the width is 299,
							// and a scale of 100 gives the full JPEG width of 480.
							if (portraitScale > 0.0F) {
								portraitWidth =
									118 + (int) Math.floor(portraitScale * 362.0F / 100.0F);
							} else {
								portraitWidth = JPEG_DATA_WIDTH_CROP_PORTRAIT;
							}
							streamType = extras.getInt(BUNDLE_STREAMING_TYPE, 1);
							frameRate = extras.getInt(BUNDLE_STREAMING_FPS, 10);
							// Releases any running session first, so that a repeated start message
							// replaces the old projection instead of leaking it.
							stopStreaming();
							broadcasting = startStreaming();
						} else {
							Log.w(logTag, "Notification handling intent should not be null.");
						}
					} else {
						Log.w(logTag, "Intent result code and data should not be null.");
					}
					return true;
				}
				case MSG_VIRTUAL_DISPLAY_STOP: {
					stopStreaming();
					return true;
				}
				case MSG_SET_PORTRAIT_SCALE: {
					Bundle extras = msg.getData();
					portraitScale = extras.getFloat(BUNDLE_PORTRAIT_SCALE, 0F);
					if (portraitScale > 0.0F) {
						portraitWidth =
							118 + (int) Math.floor(portraitScale * 362.0F / 100.0F);
					} else {
						portraitWidth = JPEG_DATA_WIDTH_CROP_PORTRAIT;
					}
					return true;
				}
				case MSG_IP_ADDRESS_ACQUIRE: {
					boolean connected = false;
					NetworkInfo info = networkMonitor.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (info != null) connected = info.isConnected();
					// Retries only while Wi-Fi is connected or the hotspot is on, so the 500 ms
					// retry chain ends by itself once neither holds.
					if (connected || networkMonitor.isHotspotEnabled()) {
						String newIp = getIpAddress();
						if (TextUtils.isEmpty(newIp)) {
							handler.sendEmptyMessageDelayed(MSG_IP_ADDRESS_ACQUIRE, IP_ACQUIRE_RETRY_INTERVAL);
						} else {
							setIpAddress(newIp);
						}
					}
					return true;
				}
			}
			return false;
		}
	});

	/** Messenger used by other threads to post messages to this service */
	public Messenger messenger = new Messenger(handler);

	public NetworkStateMonitor networkMonitor = null;

	/**
	 * Created during construction and passed to the native side by the constructor.
	 */
	public final String logTag = getClass().getSimpleName();

	/* native setter of log tag */
	public final void setTag(String str) {
		CydeviaCastNative.setTag(str);
	}

	/* native enqueue for JPEG data */
	public void enqueueJpegData(byte[] data, int size) {
		CydeviaCastNative.enqueueJpegData(data, size);
	}

	/* native methods for broadcasting */
	public boolean startBroadcast(int type, int fps, int bitrate) {
		return CydeviaCastNative.startBroadcast(type, fps, bitrate);
	}

	public void stopBroadcast() {
		CydeviaCastNative.stopBroadcast();
	}

	public void setIpAddress(String ip) {
		CydeviaCastNative.setIpAddress(ip);
	}

	/**
	 * START_STICKY asks the system to restart the service if it is killed, but all real work is
	 * driven by messages through onBind.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	public float portraitScale = 0.0F;
	public int portraitWidth = JPEG_DATA_WIDTH_CROP_PORTRAIT;
	/**
	 * Offsets of the first non-transparent pixel in portrait frames, with -1 meaning not yet
	 * detected; cropAndScale fills them in.
	 */
	public int cropX = -1, cropY = -1;

	public MediaProjectionManager projectionManager = null;
	public MediaProjection mediaProjection = null;
	public VirtualDisplay virtualDisplay = null;
	public ImageReader imageReader = null;
	/**
	 * Holds the result of the last startStreaming call; encodeFrame queues data only while this is
	 * true, and stopStreaming calls stopBroadcast only when it is set.
	 */
	public boolean broadcasting = false;

	public boolean isBroadcasting() {
		return broadcasting;
	}

	public int projectionResultCode = 0;
	public Intent projectionResultData = null;
	public Intent notificationIntent = null;
	public String notificationTitle = null;
	public int notificationIcon = -1;

	/**
	 * Constructor
	 */
	public CydeviaCastService() {
		super();
		setTag(logTag);
	}

	/**
	 * Locks the service, the same monitor used by the synchronized startStreaming and
	 * stopStreaming, so paddedBitmap cannot be recycled while a frame is still being copied.
	 */
	public static void encodeFrame(CydeviaCastService service, Image image) throws Exception {
		synchronized (service) {
			Bitmap bitmap;
			final Image.Plane[] planes = image.getPlanes();
			// Converts the row stride from bytes to pixels; with RGBA_8888 the pixel stride is 4,
			// so a row stride of 4608 bytes means 1152 pixels.
			final int stride = planes[0].getRowStride() / planes[0].getPixelStride();
			final ByteBuffer rgba = planes[0].getBuffer();

			// Row padding means the buffer is wider than the image, so it is copied into a
			// stride-wide bitmap and the visible width is then cut out of it.
			if (stride > image.getWidth()) {
				if (service.paddedBitmap == null) {
					/* create bitmap with padded/streched width to the buffer */
					service.paddedBitmap = Bitmap.createBitmap(stride, image.getHeight(), Bitmap.Config.ARGB_8888);
				}
				service.paddedBitmap.copyPixelsFromBuffer(rgba);
				/* image data has some padding */
				bitmap = Bitmap.createBitmap(service.paddedBitmap, 0, 0, image.getWidth(), image.getHeight());
			} else {
				/** create new bitmap with buffer content */
				bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(rgba);
			}
			if (bitmap != null) {
				Bitmap processed;
				/** detect orientation */
				final boolean isPortrait = (service.getResources().getConfiguration().orientation
					!= Configuration.ORIENTATION_LANDSCAPE);
				// Any orientation other than landscape, including undefined, takes the portrait
				// path.
				if (isPortrait) {
					processed = service.cropAndScale(bitmap, true, service.portraitWidth, JPEG_DATA_HEIGHT);
				} else {
					processed = service.cropAndScale(bitmap, false, JPEG_DATA_WIDTH, JPEG_DATA_HEIGHT);
				}
				// The full-size bitmap is recycled right away, since cropAndScale has already
				// produced a separate result.
				bitmap.recycle();

				if (processed != null) {
					processed.compress(Bitmap.CompressFormat.JPEG, service.jpegQuality, service.jpegBuffer);

					processed.recycle();

					// Frames are still encoded when not broadcasting; only the enqueue is skipped.
					if (service.broadcasting) {
						final byte[] encoded = service.jpegBuffer.toByteArray();
						if (encoded != null && encoded.length > 0) {
							service.enqueueJpegData(encoded, encoded.length);
						}
					}
				}
			}
		}
	}

	/**
	 * Crop and resize image
	 *
	 * @param src      original image data
	 * @param portrait true if orientation is portrait
	 * @param width    image width
	 * @param height   image height
	 * @return converted image data
	 */
	public final Bitmap cropAndScale(Bitmap src, boolean portrait, int width, int height) {
		// Handles landscape frames without cropping, scaling the whole frame to 480×240; for
		// example, 1140×540 is scaled by about 0.421 horizontally and 0.444 vertically.
		Bitmap result = null;

		final int sw = src.getWidth();
		final int sh = src.getHeight();

		int cropX = 0;
		int cropY = 0;

		final Matrix matrix = new Matrix();

		// Portrait content shows up pillarboxed inside the landscape-shaped capture, with
		// transparent borders that are cropped away symmetrically.
		if (portrait) {
			/* portrait mode:
			 * crop empty borders, then scale */
			/** find image start position */
			if (this.cropX < 0 || this.cropY < 0) {
				/* scan pixels from the top-left up to the center of the image */
				int pos = 0;
				final int centerX = src.getWidth() >> 1;
				final int centerY = src.getHeight() >> 1;
				// Scans row by row within the top-left quadrant, and setting y to centerY ends the
				// outer loop after the first hit. For example, content 256 pixels wide centered in
				// a 1140-pixel frame is found at x = 442, y = 0.
				for (int y = 0; y < centerY; y++) {
					for (int x = 0; x < centerX; x++) {
						pos = src.getPixel(x, y);
						if (pos != 0) {
							this.cropX = x;
							this.cropY = y;
							y = centerY;
							break; /* detect start of first non-zero pixel */
						}
					}
				}
			}

			// The detected offsets are kept in the fields and reused for later portrait frames, so
			// the scan runs only until it first succeeds.
			cropX = this.cropX;
			cropY = this.cropY;
		}

		// Crops the same amount from both sides; with cropX = 442 on a 1140×540 frame, the cropped
		// area is 256×540 before scaling to portraitWidth × 240.
		final int cw = sw - (cropX * 2);
		final int ch = sh - (cropY * 2);

		// Uses the identity matrix when the crop already matches the target size, so createBitmap
		// only copies.
		if (cw != width || ch != height) {
			matrix.setScale((float) width / (float) cw, (float) height / (float) ch);
		}

		final int cx = cropX;
		final int cy = cropY;
		result = Bitmap.createBitmap(src, cx, cy, cw, ch, matrix, true);
		return result;
	}

	public void refreshIpAddress(final boolean useRetry) {
		// Cancels any pending retry so that at most one retry chain exists; with useRetry false, a
		// single lookup is made.
		handler.removeMessages(MSG_IP_ADDRESS_ACQUIRE);
		String newIp = getIpAddress();
		if (TextUtils.isEmpty(newIp)) {
			if (useRetry) {
				handler.sendEmptyMessageDelayed(MSG_IP_ADDRESS_ACQUIRE, IP_ACQUIRE_RETRY_INTERVAL);
			}
		} else {
			setIpAddress(newIp);
		}
	}

	/**
	 * Setup MediaProjection, VirtualDisplay and ImageReader, then start them
	 *
	 * @return true if success
	 */
	public synchronized boolean startStreaming() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// The native broadcast starts first, so that a failure here returns before any projection
		// resources are created.
		if (!startBroadcast(this.streamType, this.frameRate, this.streamBitrate)) {
			Log.i(logTag, "Cannot start broadcast");
			return false;
		}

		String newIp = null;
		boolean connected;
		NetworkInfo info = networkMonitor.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) connected = info.isConnected();
		else connected = false;
		if (connected || networkMonitor.isHotspotEnabled()) {
			newIp = getIpAddress();
		}
		// Cancels any earlier retry before possibly scheduling a new one.
		handler.removeMessages(MSG_IP_ADDRESS_ACQUIRE);
		if (TextUtils.isEmpty(newIp)) {
			/* IP address is still unknown, retry later */
			handler.sendEmptyMessageDelayed(MSG_IP_ADDRESS_ACQUIRE, IP_ACQUIRE_RETRY_INTERVAL);
		} else {
			/* pass IP address to native side. */
			setIpAddress(newIp);
		}

		// If the projection cannot be obtained, the native broadcast that was already started is
		// stopped, keeping both sides in the same state.
		try {
			/* get mediaProjection object with required parameters */
			mediaProjection = projectionManager.getMediaProjection(projectionResultCode, projectionResultData);
		} catch (Exception e) {
			e.printStackTrace();
			/* stop native broadcast */
			stopBroadcast();
			/* failed to get mediaProjection */
			return false;
		}

		int imageWidth = metrics.widthPixels;
		int imageHeight = metrics.heightPixels;

		// Halves any screen whose long side exceeds 960 pixels and swaps portrait sizes, so the
		// capture is always landscape-shaped; for example, 1080×2280 becomes 540×1140 and then
		// 1140×540.
		if (imageWidth > imageHeight) {
			if (imageWidth > 960) {
				imageWidth /= 2;
				imageHeight /= 2;
			}
		} else {
			if (imageHeight > 960) {
				imageWidth /= 2;
				imageHeight /= 2;
			}
			int imageTemp = imageHeight;
			imageHeight = imageWidth;
			imageWidth = imageTemp;
		}
		/* create ImageReader for retrieving scanout buffer via VirtualDisplay */
		imageReader = ImageReader.newInstance(
			imageWidth, imageHeight, PixelFormat.RGBA_8888, 2);
		/* set callback for notifying event of incoming Image data */
		imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
			// Runs on the handler, since the handler is passed with the listener, and
			// acquireLatestImage drops older queued frames when encoding falls behind the reader's
			// two-image buffer.
			@Override
			public void onImageAvailable(ImageReader reader) {
				Image image = null;
				jpegBuffer.reset();
				try {
					// An IllegalStateException from the reader or the encode drops only this
					// frame, and finally always closes the image so the reader can deliver more.
					image = reader.acquireLatestImage();
					if (image != null) {
						encodeFrame(CydeviaCastService.this, image);
					}
				} catch (IllegalStateException e) {
					/* ignore IllegalStateException */
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (image != null) {
						image.close();
					}
				}
			}
		}, handler);

		/* create VirtualDisplay which can access to screen output */
		virtualDisplay = mediaProjection.createVirtualDisplay(
			logTag,
			imageWidth,
			imageHeight,
			metrics.densityDpi,
			DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
			imageReader.getSurface(),
			null,
			null);

		// Reorders an existing instance of the activity to the front instead of starting a new one
		// when the notification is tapped.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// Notification channels exist only from API 26; the channel uses IMPORTANCE_NONE.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel =
				new NotificationChannel(CHANNEL_ID, "cydeviaCast service", NotificationManager.IMPORTANCE_NONE);
			channel.setDescription("hud network service");
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
			builder.setContentTitle(notificationTitle).setSmallIcon(notificationIcon)
				.setOngoing(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setWhen(System.currentTimeMillis()).setContentIntent(
					PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		} else {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentTitle(notificationTitle).setSmallIcon(notificationIcon)
				.setOngoing(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setWhen(System.currentTimeMillis()).setContentIntent(
					PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		}

		/* requested to start broadcast, so return true */
		return true;
	}

	/**
	 * Safe to call when nothing was started, since every resource is checked for null, which is
	 * why the start message calls it first.
	 */
	public synchronized void stopStreaming() {
		stopForeground(true);
		// Removes the listener before closing the reader so no callback reaches a closed reader.
		if (imageReader != null) {
			imageReader.setOnImageAvailableListener(null, null);
			imageReader.close();
			imageReader = null;
		}
		if (broadcasting) {
			broadcasting = false;
			stopBroadcast();
		}
		if (mediaProjection != null) {
			mediaProjection.stop();
			mediaProjection = null;
		}

		if (virtualDisplay != null) {
			virtualDisplay.release();
			virtualDisplay = null;
		}
		// Recycled here under the same lock that encodeFrame holds, so no frame can be using it at
		// this moment.
		if (paddedBitmap != null) {
			paddedBitmap.recycle();
			paddedBitmap = null;
		}
		/* remove pending messages */
		handler.removeMessages(MSG_IP_ADDRESS_ACQUIRE);
	}

	/**
	 * Initialize this service when created
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Needed before any start message, since startStreaming calls getMediaProjection on it.
		projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

		// The monitor registers its receiver right away, and its callbacks call refreshIpAddress
		// on this service.
		networkMonitor = new NetworkStateMonitor(this);
		networkMonitor.listener = this;
	}

	/**
	 * Release all resources when destroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Detaches the listener before unregistering, so a broadcast arriving during teardown
		// triggers no IP refresh.
		networkMonitor.listener = null;
		networkMonitor.release();

		stopStreaming();
	}

	/* no implementation in this class */
	public String getIpAddress() {
		throw null;
	}
}
