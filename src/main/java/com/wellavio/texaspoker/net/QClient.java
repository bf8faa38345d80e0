/*
 * Exchanges little-endian, length-prefixed messages with the game server over a TCP socket.
 * SendMsg writes a 12-byte header (type, body length plus 4, serial) and the body in one write;
 * RecvMsg is polled and reads the 8-byte header and the body in separate calls, keeping type,
 * length and _headFinished between them. Connect rebuilds both streams, so it must succeed first.
 */
package com.wellavio.texaspoker.net;

import android.util.Log;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class QClient {
    private int _msgType=0;
    private int _headLen=8;
    private int _bodyLen=0;
    private int _serialNo=0;
    /**
     * Tells RecvMsg whether the next bytes are a header or the body of the header already read.
     */
    private Boolean _headFinished=false;
    private Socket _client;
    private DataOutputStream _output;
    private DataInputStream _input;

    /**
     * The socket starts unconnected, so Connect takes its timed connect branch.
     */
    public QClient() {
        _client = new Socket();
    }

    public QClient(String ip, int port) {
        try {
            _client = new Socket(ip, port);

            _output =  new DataOutputStream(_client.getOutputStream());
            _input  = new DataInputStream(_client.getInputStream());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean Connect(String ip, int port) {
        InetSocketAddress sockaddr = new InetSocketAddress(ip,port);
        try {
            // A connected socket cannot be reused and a closed one cannot reconnect, so both are
            // replaced; only an unconnected socket is connected in place, with a 15-second
            // timeout.
            if (_client.isConnected()) {
                Close();
                _client = new Socket(ip, port);
            } else if (_client.isClosed()==true)
            {
                _client = new Socket(ip, port);
            }
            else
                _client.connect(sockaddr, 15000);

            _output =  new DataOutputStream(_client.getOutputStream());
            _input  = new DataInputStream(_client.getInputStream());
            // A new connection starts with a header, whatever the old one was reading.
            _headFinished = false;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    void Disconnect() {
        Close();
    }

    public boolean IsConnected() {
        return _client.isConnected();
    }

    public void Close() {
        try {
            _client.close();

            _input.close();
            _client.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SendMsg(QMessage msg) {

        try {

            if (_client.isClosed() == false) {
                int msgType = msg.getType();
                int bodyLen = msg.getLength();
                msg.setPosition(0);

                // header: type, length (body + serial), serial
                ByteBuffer byteBuffer = ByteBuffer.allocate(_headLen + bodyLen+4);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byteBuffer.putInt(msgType);
                // Example: a 20-byte body gives a 32-byte buffer and a length field of 24, since
                // the length covers the 4-byte serial too.
                byteBuffer.putInt(bodyLen+4);
                byteBuffer.putInt(0);

                byteBuffer.put(msg.toArray());
                _output.write(byteBuffer.array());
                _output.flush();
                byteBuffer.clear();

                if (msgType != 0x00400111 ) {
                    Log.i("发送消息：", Integer.toHexString(msgType).toUpperCase());
                }
            }
        } catch (Exception e) {
            // Any send error closes the connection and shows the server-disconnected dialog.
            Close();
            String title=TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt);
            ((TexaspokerApplication)TexaspokerApplication.getAppContext()).network.ShowDialog(26,title,TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_ser_cut));
        }
    }

    public QMessage RecvMsg() {
        QMessage qMessage =null;
        try {
            int avi = 0;
            // Checking available() lets the method return at once instead of blocking while too
            // few bytes have arrived.
            avi = _client.getInputStream().available();

            if (avi > 0) {
                // Each call does one step: with at least 8 bytes it parses the header and returns
                // null; a later call returns the body once _bodyLen bytes are available.
                if (!_headFinished) {
                    if (avi >= _headLen) {
                        ByteBuffer byteBuffer = ByteBuffer.allocate(_headLen);
                        // readInt decodes big-endian and the buffer writes the same bytes back;
                        // switching the order before reading reinterprets them as little-endian.
                        byteBuffer.putInt(_input.readInt());
                        byteBuffer.putInt(_input.readInt());

                        // header fields arrive little-endian
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                        byteBuffer.position(0);

                        _msgType = byteBuffer.getInt();
                        _bodyLen = byteBuffer.getInt();
                        _headFinished = true;
                    }
                } else {
                    if (avi >= _bodyLen) {
                        qMessage =  new QMessage(_msgType, _bodyLen);
                        try {
                            _input.read(qMessage.array(), 0, _bodyLen);
                            qMessage.setLength(_bodyLen);
                            qMessage.order(ByteOrder.LITTLE_ENDIAN);
                            qMessage.setPosition(0);
                            _headFinished = false;
                        } catch (Exception e) {
                            qMessage = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Null means still waiting, header only, or a swallowed exception.
        return  qMessage;
    }

    public void DispatchMessage(QMessage msg) {
    }

}
