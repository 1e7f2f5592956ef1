/*
 * Maintains one shared Netty TCP connection to the sync host for a device, registering it and
 * keeping it alive with heartbeats. A client built with a non-empty event connects at once. When
 * the channel becomes active, the client sends an encrypted REG message, and a REG_BACK with code
 * 200 starts a timer that sends encrypted BEAT messages. Each incoming chunk is split into frames,
 * decrypted and passed to every registered KomlinSocketCallBack as a message. Too many missed
 * heartbeats, or a dropped connection, are reported to listeners as a synthesised BEAT_FAIL
 * message.
 */
package com.ll.yunjian.util.tcp;

import android.text.TextUtils;
import android.util.Log;

import com.ll.yunjian.common.Constants;
import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @describe: 长连接客户端
 */
public class KomlinClient {
    private static final String TAG = "KomlinClient";
    private NioEventLoopGroup group;
    private Channel channel;
    /**
     * Set by getInstance(event, deviceCode) and cleared by cleanConnect; the no-argument
     * getInstance returns null until the first of these has run.
     */
    public static KomlinClient singleton;
    /**
     * Listeners notified by call(), which runs both on the Netty event loop and on the heartbeat
     * timer thread.
     */
    List<KomlinSocketCallBack> list = new ArrayList<>();
    private String deviceCode;
    /**
     * A non-empty event is the gate both for connecting in the constructor and for sending REG in
     * connSend; setEvent empties it.
     */
    private String event;

    public static KomlinClient getInstance() {
        return singleton;
    }

    /*定义常量*/
    private static final int TYPE_OPEN = 0;
    /**
     * Selectors for call(), choosing which callback each listener receives.
     */
    private static final int TYPE_CLOSE = 1;
    private static final int TYPE_MESSAGE = 2;
    private static final int TYPE_ERROR = 3;

    /**
     * Only the first call's arguments take effect; later calls return the existing client and
     * ignore event and deviceCode until cleanConnect clears the singleton.
     */
    public static KomlinClient getInstance(String event, String deviceCode) {
        if (singleton == null) {
            singleton = new KomlinClient(event, deviceCode);
        }
        return singleton;
    }

    /**
     * Only clears the static reference, so the next getInstance(event, deviceCode) builds a new
     * client; this call leaves the channel, group and timer as they are.
     */
    public void cleanConnect() {
        Log.e(TAG, "cleanConnect: null??????????????");
        singleton = null;
    }

    /**
     * Once event is empty, later connSend calls return without sending REG.
     */
    public void setEvent() {
        event = "";
    }

    private KomlinClient(String event, String deviceCode) {
        this.deviceCode = deviceCode;
        this.event = event;
        // An empty event builds the client without opening any connection.
        if (!TextUtils.isEmpty(event)) {
            Log.i(TAG, "reg..." + event);
            connect();
        }
        Log.e(TAG, "KomlinClient() called with: deviceCode = [" + deviceCode + "], event = [" + event + "]");
    }

    /*netty连接*/
    private void connect() {
        try {
            // The event loop group is created once and reused by later connect calls on this
            // instance.
            if (group == null) {
                group = new NioEventLoopGroup();
            }
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(group).channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // Inbound bytes become UTF-8 strings before NettyClientHandler sees
                            // them, and strings written to the channel are encoded back to UTF-8
                            // bytes.
                            ChannelPipeline pipeline = ch.pipeline();
                            //字符串解码器
                            pipeline.addLast("decoder", new StringDecoder(CharsetUtil.UTF_8));
                            //字符串编码器
                            pipeline.addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));
                            pipeline.addLast(new NettyClientHandler());
                        }
                    });
            // bootstrap.connect returns a future, so the channel stored here is not yet connected;
            // a failed connection is not thrown here and never reaches the catch below.
            channel = bootstrap.connect(Constants.getSyncHost(), Constants.getSyncPort()).channel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the encrypted registration frame {event: REG, device: deviceCode}, which the server
     * answers with REG_BACK; it is called from channelActive.
     */
    public void connSend() {
        try {
            if (TextUtils.isEmpty(event)) {
                Log.i(TAG, "E2...");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", "REG");
            jsonObject.put("device", deviceCode);
            sendMsg(KomlinUtils.getEncrypt(jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false until connect() or channelActive has stored a channel.
     */
    public boolean isOpen() {
        if (channel == null) {
            Log.i(TAG, "connect_error_channel...");
            return false;
        }
        return channel.isOpen();
    }

    /*关闭socket连接*/
    public void close() {
        // Stops the heartbeat, then cancels the timer, after which java.util.Timer accepts no
        // further schedules, and releases the channel and the event loop group.
        if (timerTask != null) {
            timerTask.cancel();
            timer.purge();
        }
        timer.cancel();
        channel.close();
        group.shutdownGracefully();
    }
 /*发消息*/
    public synchronized void sendMsg(String msg) {
        // synchronized, so frames sent from the heartbeat timer thread and from the Netty event
        // loop are written one at a time; the message is dropped silently if there is no open
        // channel.
        try {
            if (channel == null || !channel.isOpen()) {
                return;
            }
            //构建协议：消息末尾追加 '@' 作为结束符
            byte[] body = msg.getBytes();
            // Example: msg "abc" gives a 3-byte body and a 4-byte frame 'a','b','c','@', where the
            // trailing '@' marks the end of this frame.
            int totalBodyLength = body.length + 1;
            byte[] frame = new byte[totalBodyLength];
            for (int i = 0; i < totalBodyLength; i++) {
                if (i < body.length) {
                    frame[i] = body[i];
                } else {
                    frame[i] = (byte) '@';
                }
            }
            // The frame is turned back into a String because the pipeline's StringEncoder expects
            // strings and re-encodes them as UTF-8 bytes.
            String frameText = new String(frame, "utf-8");
            channel.writeAndFlush(frameText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives pipeline events for the connection: it registers on activation, parses replies, and
     * tears down heartbeats and the group on disconnect.
     */
    private class NettyClientHandler extends ChannelInboundHandlerAdapter {
        /*读取数据*/
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            try {
                // Forwards msg to the next handler in the pipeline before parsing it here.
                super.channelRead(ctx, msg);
                // buffer is shared across reads and turns this chunk's bytes into the array of
                // frames handled below.
                String[] frames = buffer.parse(msg.toString().getBytes());
                for (int i = 0; i < frames.length; i++) {
                    String data = KomlinUtils.getDecrypt(frames[i]);
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws if a key is missing, which skips the remaining frames from
                    // this read through the catch below.
                    String ctrl = jsonObject.getString("ctrl");
                    String code = jsonObject.getString("code");
                    String text = jsonObject.getString("msg");
                    if (ctrl.equals("REG_BACK")) {
                        if ("200".equals(code)) {
                            // A successful registration resets the miss counter and starts
                            // heartbeats, the first after 1000 ms and then one every timeOut
                            // (30000 ms).
                            failBeat = 0;
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    heartBeat();
                                }
                            };
                            timer.schedule(timerTask, 1000, timeOut);
                        }
                    } else if (ctrl.equals("BEAT_BACK")) {
                        if ("200".equals(code)) {
                            // Each acknowledged heartbeat resets the miss counter, so only
                            // consecutive unanswered beats count toward the limit in heartBeat.
                            failBeat = 0;
                        }
                    }
                    // Every decrypted frame, whatever its ctrl, is passed on to the listeners as
                    // raw JSON text.
                    call(TYPE_MESSAGE, data);
                    Log.i(TAG, "channelRead..." + data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*连接注册*/
        public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
            super.channelRegistered(ctx);
        }

        /*连接取消注册*/
        public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
            super.channelUnregistered(ctx);
        }

        /*连接建立成功*/
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            Log.i(TAG, "成功...");
            channel = ctx.channel(); // may be active before connect() has stored it
            connSend();
        }

        /*连接读取完成*/
        public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
            super.channelReadComplete(ctx);
        }

        /*连接断开*/
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            Log.i(TAG, "服务器连接失败...");
            // org.json accepts the single-quoted keys; listeners receive the same BEAT_FAIL
            // message that heartBeat sends after too many misses.
            JSONObject jsonObject = new JSONObject("{'code':200,'ctrl':'BEAT_FAIL','data':''}");
            call(TYPE_MESSAGE, jsonObject.toString());
            // Stops heartbeats, so no more beats are counted or sent for this connection.
            if (timerTask != null) {
                timerTask.cancel();
                timer.purge();
            }
            group.shutdownGracefully();
            if (channel.isOpen()) {
                channel.close();
            }
        }

        /*异常*/
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            super.exceptionCaught(ctx, cause);
            cause.printStackTrace();
            // Listeners get onClose, and the cause is not passed on to them.
            call(TYPE_CLOSE);
            Log.i(TAG, "TYPE_CLOSE...");
        }
    }

    public void unRegisterSocketListener(KomlinSocketCallBack komlinSocketCallBack) {
        list.remove(komlinSocketCallBack);
    }

    /**
     * Listeners are kept in registration order; adding one twice makes it notified twice, and
     * unRegisterSocketListener removes one occurrence.
     */
    public void registerSocketListener(KomlinSocketCallBack b) {
        list.add(b);
    }

    void call(int type) {
        call(type, null);
    }

    /**
     * content must be a String for TYPE_MESSAGE and an Exception for TYPE_ERROR, or the cast
     * throws ClassCastException; an unknown type does nothing.
     */
    void call(int type, Object content) {
        switch (type) {
            case TYPE_OPEN:
                for (KomlinSocketCallBack n : list) {
                    n.onOpen();
                }
                break;
            case TYPE_CLOSE:
                for (KomlinSocketCallBack n : list) {
                    n.onClose();
                }
                break;
            case TYPE_MESSAGE:
                for (KomlinSocketCallBack n : list) {
                    n.onMessage((String) content);
                }
                break;
            case TYPE_ERROR:
                for (KomlinSocketCallBack n : list) {
                    n.onError((Exception) content);
                }
                break;
        }
    }

    /**
     * java.util.Timer runs heartBeat on its own background thread, separate from Netty's event
     * loop.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private NettyMessageBuffer buffer = new NettyMessageBuffer();
    /**
     * Heartbeat period in milliseconds.
     */
    private int timeOut = 30 * 1000;
    /**
     * Counts the heartbeat ticks since the last REG_BACK or BEAT_BACK with code 200.
     */
    private int failBeat = 0;

    /**
     * Example: with no BEAT_BACK after registering, ticks at 1 s, 31 s and 61 s raise failBeat to
     * 1, 2 and 3 and send beats; the tick at 91 s makes it 4, which exceeds 3, so BEAT_FAIL is
     * reported and the connection is shut down.
     */
    private void heartBeat() {
        failBeat++;
        if (failBeat > 3) {
            Log.i(TAG, "tcp断开...");
            try {
                JSONObject jsonObject = new JSONObject("{'code':200,'ctrl':'BEAT_FAIL','data':''}");
                call(TYPE_MESSAGE, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (timerTask != null) {
                timerTask.cancel();
                timer.purge();
            }
            if (channel != null && channel.isOpen()) {
                group.shutdownGracefully();
                channel.close();
            }
        } else {
            try {
                // With an empty deviceCode no beat is sent, yet failBeat has still risen, so the
                // limit is reached after four ticks.
                if (!TextUtils.isEmpty(deviceCode)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("event", "BEAT");
                    jsonObject.put("device", deviceCode);
                    JSONObject json = new JSONObject();
                    json.put("versionName", Constants.VERSION_NAME);
                    json.put("unPushNum", RegisterAndRecognizeActivity.getObj().getRequestListSize());
                    // data carries the nested object as a JSON string, not as a nested JSON
                    // object.
                    jsonObject.put("data", json.toString());
                    Log.i(TAG, "tcp_json_heart_beat: " + jsonObject.toString());
                    sendMsg(KomlinUtils.getEncrypt(jsonObject.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
