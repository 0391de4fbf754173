/*
 * Sends a local file over TCP on a background SendThread and reports to handler. It sends code 0
 * at start and code 4 with the percentage as progress changes. It sends 2 when every expected byte
 * was sent, 7 on a read timeout, 8 when the connection is refused and 3 on other failures. send
 * records the arguments and starts a new thread on each call, so several transfers can run at
 * once. The Context passed to the constructor is not kept.
 */
package wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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

public class FileSender {
    public Handler handler;
    public boolean connectFirst;
    public String filePath;
    public long fileSize;
    /**
     * The field is static, so every FileSender shares it and each send call overwrites it.
     */
    public static String targetHost;

    public void send(String filePath, long size, String host, boolean connect) {
        this.filePath = filePath;
        this.fileSize = size;
        targetHost = host;
        this.connectFirst = connect;
        // The thread receives its own copies of the path, host and size, so a later send does not
        // change a running transfer.
        SendThread sendThread2 = new SendThread(this.filePath, targetHost, this.fileSize);
        sendThread2.start();
    }

    public class SendThread extends Thread {
        public String filePath;
        public String host;
        public DataInputStream input = null;
        public DataOutputStream output = null;
        public Socket socket;
        public long sentBytes = 0;
        public boolean running = false;
        public long totalSize;

        public SendThread(String filePath, String host, long size) {
            super();
            this.filePath = filePath;
            this.host = host;
            this.totalSize = size;
            this.running = true;
        }

        // Streams the file to port 7980 of the host and reports the progress in percent.
        @Override
        public void run() {
            // connectFirst decides whether this thread opens the socket. Each connect failure
            // sends its code and ends the thread before code 0.
            if (FileSender.this.connectFirst) {
                try {
                    InetSocketAddress inetSocketAddress = new InetSocketAddress(this.host, 7980);
                    Socket socket2 = new Socket();
                    this.socket = socket2;
                    socket2.setSoTimeout(3000);
                    this.socket.connect(inetSocketAddress);
                } catch (SocketTimeoutException unused) {
                    FileSender.this.handler.sendEmptyMessage(7);
                    return;
                } catch (ConnectException unused2) {
                    FileSender.this.handler.sendEmptyMessage(8);
                    return;
                } catch (UnknownHostException e) {
                    FileSender.this.handler.sendEmptyMessage(3);
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    FileSender.this.handler.sendEmptyMessage(3);
                    e.printStackTrace();
                    return;
                }
            }
            // Code 0 is sent after a successful connect, or directly when connectFirst is false.
            FileSender.this.handler.sendEmptyMessage(0);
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
                            // Example: with totalSize 50000, 10240 bytes give 20, and 20480 bytes
                            // give 40. A message goes out only when the value changes.
                            int newProgress = (int) ((this.sentBytes * 100) / this.totalSize);
                            if (progress != newProgress) {
                                Message obtainMessage = FileSender.this.handler.obtainMessage(4, Integer.valueOf(newProgress));
                                FileSender.this.handler.sendMessage(obtainMessage);
                                progress = newProgress;
                            }
                        }
                    } else {
                        break;
                    }
                }
                this.output.flush();
            } catch (Exception e) {
                FileSender.this.handler.sendEmptyMessage(3);
                e.printStackTrace();
            } finally {
                try {
                    // The completion check needs sentBytes to equal the size given to send. A
                    // stopped or short transfer therefore sends no 2.
                    if (this.totalSize == this.sentBytes) {
                        FileSender.this.handler.sendEmptyMessage(2);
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
                    if (this.socket != null) {
                        this.socket.close();
                    }
                } catch (IOException e) {
                    FileSender.this.handler.sendEmptyMessage(3);
                    e.printStackTrace();
                }
            }
            // The thread was created without a Runnable, so Thread.run does nothing here.
            super.run();
        }
    }

    public FileSender(Context context, Handler handler) {
        this.handler = handler;
    }
}
