/*
 * Waits for the phone to join the Wi-Fi network named ssid and then streams filePath to a fixed
 * host on SendFileThread. Progress and results go to handler as message codes. The constructor
 * registers the broadcast receiver at once and sends 9 when the phone is not on the target
 * network. filePath, fileSize and autoConnect must be set before a connectivity event leads to a
 * send. Failures pass through retryOrFail, which reschedules connectIfSsidMatches through
 * ConnectRunnable. release stops the transfer loop and unregisters the receiver, and
 * SendFileThread calls it when it finishes.
 */
package wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

        public class WifiConnector {
            public Context context;
            public String filePath;
            public long fileSize;
            public Handler handler;
            public boolean autoConnect = false;
            public int retryCount = 0;
            public String ssid;
            public SendFileThread sendThread = null;
            public WifiManager wifiManager;
            /**
             * The receiver is registered in the constructor and removed by release.
             */
            public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1);
                    // A connectivity change with autoConnect off or Wi-Fi not connected stops
                    // here. Otherwise the SSID check may start the transfer. Other actions, such
                    // as STATE_CHANGE, fall through to the scan-results test.
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        if (WifiConnector.this.autoConnect && networkInfo.isConnected()) {
                            WifiConnector.this.connectIfSsidMatches();
                        } else {
                            return;
                        }
                    }
                    // After a scan, code 9 is sent while the phone is still not on the target
                    // network.
                    if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                        Log.i("hud SoftwareUpgrade", "CONNECTIVITY_CHANGE");
                        if (!WifiConnector.this.isConnectedToTarget()) {
                            WifiConnector.this.handler.sendEmptyMessage(9);
                        }
                    }
                }
            };

            /**
             * Holds the socket and streams for one transfer. sentBytes counts the bytes written so
             * far, and running is the stop flag that release clears.
             */
            public class SendFileThread extends Thread {
                public String filePath;
                public String host;
                public DataInputStream input = null;
                public DataOutputStream output = null;
                public Socket socket;
                public long sentBytes = 0;
                /**
                 * release sets this to false from another thread. The loop checks it before each
                 * chunk, so a transfer stops after at most one more chunk.
                 */
                public volatile boolean running = false;
                public long totalSize;

                public SendFileThread(String filePath, String host, long size) {
                    super();
                    this.filePath = filePath;
                    this.host = host;
                    this.totalSize = size;
                    this.running = true;
                }

                // Streams the file to port 7980 of the host and reports the progress in percent.
                @Override
                public void run() {
                    super.run();
                    this.socket = new Socket();
                    InetSocketAddress inetSocketAddress = new InetSocketAddress(this.host, 7980);
                    try {
                        // The 3000 ms timeout applies to reads on the socket; connect is called
                        // without its own timeout.
                        this.socket.setSoTimeout(3000);
                        this.socket.connect(inetSocketAddress);
                        // Code 0 is sent only once the connection succeeds.
                        WifiConnector.this.handler.sendEmptyMessage(0);
                        try {
                            this.input = new DataInputStream(new FileInputStream(new File(this.filePath)));
                            this.output = new DataOutputStream(this.socket.getOutputStream());
                            byte[] bArr = new byte[10240];
                            int progress = 0;
                            while (true) {
                                if (this.running) {
                                    int read = this.input.read(bArr);
                                    if (read < 0) {
                                        break;
                                    } else if (read > 0) {
                                        this.sentBytes += (long) read;
                                        this.output.write(bArr, 0, read);
                                        // Example: with totalSize 50000, the first 10240 bytes
                                        // give 1024000 / 50000 = 20. A totalSize of 0 throws here
                                        // and is handled by the catch below with code 3.
                                        int newProgress = (int) ((this.sentBytes * 100) / this.totalSize);
                                        // A progress message is sent only when the whole
                                        // percentage changes, not for every chunk.
                                        if (progress != newProgress) {
                                            Message obtainMessage = WifiConnector.this.handler.obtainMessage(4, Integer.valueOf(newProgress));
                                            WifiConnector.this.handler.sendMessage(obtainMessage);
                                            progress = newProgress;
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                            this.output.flush();
                        } catch (Exception e) {
                            WifiConnector.retryOrFail(WifiConnector.this, 3);
                            e.printStackTrace();
                        } finally {
                            try {
                                // Code 2 needs an exact match, so fileSize must equal the file's
                                // length. A stopped or failed transfer sends no 2.
                                if (this.totalSize == this.sentBytes) {
                                    WifiConnector.this.handler.sendEmptyMessage(2);
                                }
                                DataInputStream dataInputStream = this.input;
                                if (dataInputStream != null) {
                                    dataInputStream.close();
                                    this.input = null;
                                }
                                DataOutputStream dataOutputStream = this.output;
                                if (dataOutputStream != null) {
                                    dataOutputStream.close();
                                    this.output = null;
                                }
                                this.socket.close();
                                // Runs after every connected attempt, success or failure, so the
                                // receiver is unregistered afterward.
                                WifiConnector.this.release();
                            } catch (IOException e) {
                                WifiConnector.retryOrFail(WifiConnector.this, 3);
                                e.printStackTrace();
                            }
                        }
                    } catch (SocketTimeoutException unused) {
                        // A read timeout maps to code 7, a refused connection to 8, and any other
                        // I/O failure to 3. Each code goes out only after the retries are used up.
                        WifiConnector.retryOrFail(WifiConnector.this, 7);
                    } catch (ConnectException unused2) {
                        WifiConnector.retryOrFail(WifiConnector.this, 8);
                    } catch (UnknownHostException e) {
                        WifiConnector.retryOrFail(WifiConnector.this, 3);
                        e.printStackTrace();
                    } catch (IOException e) {
                        WifiConnector.retryOrFail(WifiConnector.this, 3);
                        e.printStackTrace();
                    }
                }
            }

            /**
             * The receiver is registered before the SSID test, so broadcasts can arrive from this
             * point on.
             */
            public WifiConnector(Context context, Handler handler, String ssid) {
                this.context = context;
                this.handler = handler;
                this.ssid = ssid;
                this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.wifi.STATE_CHANGE");
                intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                this.context.registerReceiver(this.wifiReceiver, intentFilter);
                if (!isConnectedToTarget()) {
                    this.handler.sendEmptyMessage(9);
                } else {
                    connectIfSsidMatches();
                }
            }

            // Retries up to three times, ten seconds apart, before reporting the failure code.
            public static void retryOrFail(WifiConnector connector, int code) {
                // The counter is shared by all failure kinds. Example: counts 0, 1 and 2 each
                // schedule a retry and end at 3. The next failure resets the count to 0 and sends
                // the code.
                int count = connector.retryCount;
                if (count >= 3) {
                    connector.retryCount = 0;
                    connector.handler.sendEmptyMessage(code);
                    return;
                }
                connector.retryCount = count + 1;
                connector.autoConnect = true;
                // The retry is posted to the main looper, so it runs on the main thread whichever
                // thread failed.
                new Handler(Looper.getMainLooper()).postDelayed(new ConnectRunnable(connector), 10000);
            }

            public final void connectIfSsidMatches() {
                // The SSID from WifiInfo is wrapped in quotes, so the quotes are removed before
                // comparing.
                if (this.wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "").equals(this.ssid)) {
                    if (this.autoConnect) {
                        // autoConnect is cleared before the thread starts, so repeated broadcasts
                        // start only one transfer.
                        this.autoConnect = false;
                        SendFileThread sendFileThread = new SendFileThread(this.filePath,
                                this.context.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE).getString("UPLOAD_HOST", "192.168.43.1"), this.fileSize);
                        this.sendThread = sendFileThread;
                        sendFileThread.start();
                    }
                } else if (!isConnectedToTarget()) {
                    this.handler.sendEmptyMessage(9);
                }
            }

            public final boolean isConnectedToTarget() {
                if (this.wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "").equals(this.ssid)) {
                    return true;
                }
                return false;
            }

            public void release() {
                // Clearing running lets the send loop end on its own; the thread is not
                // interrupted.
                SendFileThread sendFileThread = this.sendThread;
                if (sendFileThread != null) {
                    sendFileThread.running = false;
                    this.sendThread = null;
                }
                try {
                    // Exceptions are swallowed, so calling release again, after the receiver is
                    // already removed, has no effect.
                    this.context.unregisterReceiver(this.wifiReceiver);
                } catch (Exception unused) {
                }
            }
        }
