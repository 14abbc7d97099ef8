package com.melrador.imcore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.client.im.common.CircleList;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.http.GetIp;
import com.melrador.imcore.impacket.BaseReceivePacketBean;
import com.melrador.imcore.impacket.HeartBeatPulse;
import com.melrador.imcore.impacket.IMReaderProtocol;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.CmdResponse;
import com.melrador.imcore.impacket.packets.IHomeChangeXiaoAi;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.imcore.impacket.packets.RespBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResAddBacklogBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody;
import com.melrador.imcore.log.Log;
import com.melrador.imcore.msg.FileRespBody;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.OkSocketSSLConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

/**
 * 与 IM 服务端的长连接：按 IMOption 走 TCP 或 TLS，连上后发送登录包并按频率发心跳，
 * 断开后重连，直到 disConnectService。收到的报文按指令号分发给 MsgServiceObserver
 */
public class IMConnect {
    private static final int CONNECT_TIME_OUT = 10000;
    private static final long RECONNECT_DELAY = 3000;
    private static IMConnect instance;

    private final Gson gson = new Gson();
    private final IMReaderProtocol readerProtocol = new IMReaderProtocol();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private IMOption option;
    private volatile Socket socket;
    private boolean running;
    private int generation;
    private Thread connectThread;
    private ScheduledFuture<?> pulse;
    private RequestCallback<Void> loginCallback;
    private ScheduledFuture<?> loginTimeOut;

    public static synchronized IMConnect getInstance() {
        if (instance == null) {
            instance = new IMConnect();
        }
        return instance;
    }

    void init(IMOption option) {
        this.option = option;
    }

    public synchronized void login(LoginPacket loginPacket, RequestCallback<Void> callback) {
        if (loginTimeOut != null) {
            loginTimeOut.cancel(false);
        }
        loginCallback = callback;
        loginTimeOut = timer.schedule(() -> onLoginResult(null), option.getLoginTimeOut(), TimeUnit.MILLISECONDS);
        if (socket != null) {
            send(loginPacket);
        } else {
            connect();
        }
    }

    private synchronized void connect() {
        if (running && connectThread != null && connectThread.isAlive()) {
            return;
        }
        running = true;
        final int gen = ++generation;
        connectThread = new Thread(() -> connectLoop(gen), "im-connect");
        connectThread.setDaemon(true);
        connectThread.start();
    }

    private synchronized boolean alive(int gen) {
        return running && gen == generation;
    }

    private void connectLoop(int gen) {
        while (alive(gen)) {
            Socket s = null;
            try {
                showStatus(IMConnectStatus.CONNECTING);
                s = openSocket();
                DataInputStream in = new DataInputStream(s.getInputStream());
                LoginPacket loginPacket;
                synchronized (this) {
                    if (!alive(gen)) {
                        break;
                    }
                    socket = s;
                    loginPacket = IMClient.getLoginPacket();
                    long frequency = option.getmPulseFrequency();
                    pulse = timer.scheduleAtFixedRate(() -> send(new HeartBeatPulse()), frequency, frequency, TimeUnit.MILLISECONDS);
                }
                showStatus(IMConnectStatus.SUCCESS);
                if (loginPacket != null) {
                    send(loginPacket);
                }
                GetIp.getIp();
                while (alive(gen)) {
                    byte[][] frame = readFrame(in, readerProtocol);
                    dispatch(frame[0][2], frame[1]);
                }
            } catch (Exception e) {
                Log.d("IM_LOG", "connection closed: " + e);
            } finally {
                synchronized (this) {
                    if (socket == s) {
                        socket = null;
                        if (pulse != null) {
                            pulse.cancel(false);
                        }
                    }
                }
                close(s);
            }
            if (alive(gen)) {
                showStatus(IMConnectStatus.FAILED);
                try {
                    Thread.sleep(RECONNECT_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private Socket openSocket() throws Exception {
        OkSocketSSLConfig sslConfig = option.getSSLConfig();
        Socket s = sslConfig == null ? new Socket() : sslConfig.createSocketFactory().createSocket();
        s.connect(new InetSocketAddress(option.getIp(), option.getPort()), CONNECT_TIME_OUT);
        if (s instanceof SSLSocket) {
            ((SSLSocket) s).startHandshake();
        }
        return s;
    }

    /**
     * 读一个完整报文：头部长度由协议给出，再按头部里的长度读包体（可分多次到达）
     */
    static byte[][] readFrame(DataInputStream in, IReaderProtocol protocol) throws IOException {
        byte[] header = new byte[protocol.getHeaderLength()];
        in.readFully(header);
        byte[] body = new byte[protocol.getBodyLength(header, ByteOrder.BIG_ENDIAN)];
        in.readFully(body);
        return new byte[][]{header, body};
    }

    /**
     * 未连接时返回 false
     */
    public boolean send(ISendable sendable) {
        final Socket s = socket;
        if (s == null) {
            return false;
        }
        final byte[] bytes = sendable.parse();
        writer.execute(() -> {
            try {
                OutputStream out = s.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close(s);
            }
        });
        return true;
    }

    public void disConnectService() {
        final Socket s;
        synchronized (this) {
            running = false;
            generation++;
            s = socket;
            socket = null;
            if (pulse != null) {
                pulse.cancel(false);
            }
        }
        // Closed after the frames already queued for it are written.
        writer.execute(() -> close(s));
        showStatus(IMConnectStatus.DISCONNECT);
    }

    private void onLoginResult(LoginResponse response) {
        RequestCallback<Void> callback;
        synchronized (this) {
            callback = loginCallback;
            loginCallback = null;
            if (loginTimeOut != null) {
                loginTimeOut.cancel(false);
            }
        }
        if (callback == null) {
            return;
        }
        if (response == null) {
            callback.onFailed(QueryEnum.LOGIN_TIME_OUT.getCode(), QueryEnum.LOGIN_TIME_OUT.getText());
        } else if (response.code != null && response.code == ImStatus.C10007.getCode()) {
            callback.onSuccess(null);
        } else {
            callback.onFailed(response.code == null ? QueryEnum.SYSTEM_ERROR.getCode() : response.code, response.msg);
        }
    }

    private void dispatch(int cmd, byte[] body) {
        Command command = Command.forNumber(cmd);
        if (command == null) {
            return;
        }
        BaseReceivePacketBean<JsonElement> bean = gson.fromJson(new String(body, Charset.defaultCharset()),
                new TypeToken<BaseReceivePacketBean<JsonElement>>() {
                }.getType());
        switch (command) {
            case COMMAND_LOGIN_RESP:
                LoginResponse response = new LoginResponse();
                response.code = bean.code;
                response.msg = bean.msg;
                onLoginResult(response);
                observer().show(response, new TypeToken<LoginResponse>() {
                });
                break;
            case COMMAND_CHAT_REQ:
                IMClient.receiveMessage(gson.fromJson(bean.data, ChatBody.class));
                break;
            case COMMAND_CHAT_RESP:
                RespBody respBody = gson.fromJson(bean.data, RespBody.class);
                respBody.code = bean.code;
                respBody.msg = bean.msg;
                IMClient.receiveResp(respBody);
                break;
            case COMMAND_SEND_STATUS:
                IMClient.receiveReadStatus(gson.fromJson(bean.data, SendReadStatusPacket.class));
                break;
            case COMMAND_GET_FILE_URL_RESP:
                FileRespBody file = gson.fromJson(bean.data, FileRespBody.class);
                IMDataBase.insertFile(file);
                observer().show(file, new TypeToken<FileRespBody>() {
                });
                break;
            case COMMAND_LIST_FRIEND_CYCLE_RESP:
                push(bean.data, new TypeToken<CircleList>() {
                });
                break;
            case COMMAND_STRING_RESP:
                observer().show(bean.data.isJsonPrimitive() ? bean.data.getAsString() : bean.data.toString(), new TypeToken<String>() {
                });
                break;
            case COMMAND_RECOMMEND_ANSWER_RESP:
                push(bean.data, new TypeToken<TextMsgResRecommendAnswerBody>() {
                });
                break;
            case COMMAND_ADD_BACKLOG_RESP:
                push(bean.data, new TypeToken<TextMsgResAddBacklogBody>() {
                });
                break;
            case COMMAND_CHANGE_XIAOAI_RESP:
                push(bean.data, new TypeToken<IHomeChangeXiaoAi>() {
                });
                break;
            case COMMAND_CMD_REQ:
                push(bean.data, new TypeToken<CmdResponse>() {
                });
                break;
            default:
                break;
        }
    }

    private <T> void push(JsonElement data, TypeToken<T> token) {
        T payload = gson.fromJson(data, token.getType());
        observer().show(payload, token);
    }

    private void showStatus(IMConnectStatus status) {
        Log.d("IM_LOG", "connection " + status);
        observer().show(status, new TypeToken<IMConnectStatus>() {
        });
    }

    private static MsgServiceObserver observer() {
        return IMClient.getService(MsgServiceObserver.class);
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
