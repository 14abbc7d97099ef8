/*
 * Asks the server for the client's public IP on a background thread by posting an empty request
 * and reading one line of JSON. On HTTP 200 the "data" field is stored in IMClient.ip, and if a
 * login packet with name and token already exists it is sent through IMConnect's shared instance.
 * Any exception is only printed, and IMClient.ip then stays null so a later call tries again.
 */
package com.melrador.imcore.http;

import com.melrador.imcore.IMClient;
import com.melrador.imcore.IMConnect;
import com.melrador.imcore.impacket.LoginPacket;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetIp {
    public static void getIp() {
        // The check happens only before the thread starts; until a reply sets the field, each call
        // starts another request.
        if (IMClient.ip == null) {
            new Thread() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        URL url = new URL("https://im.example/saas-app/im/help/getClientIp");
                        //打开连接
                        conn = (HttpURLConnection) url.openConnection();
                        //请求方法为POST
                        conn.setRequestMethod("POST");
                        //使用输出流
                        conn.setDoOutput(true);
                        //使用输入流
                        conn.setDoInput(true);
                        //不使用缓存
                        conn.setUseCaches(false);
                        //设置维持长连接
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        //设置字符集
                        conn.setRequestProperty("Charset", "UTF-8");
                        //设置内容类型
                        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        //连接
                        conn.connect();
                        //建立输出流
                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());

                        //刷新输出流
                        out.flush();
                        // Nothing is written, so the POST carries an empty body; closing the
                        // stream finishes the request before the response code is read.
                        out.close();

                        //响应码为200
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            //获取输入流
                            conn.getInputStream();
                            //获得读取的内容
                            InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                            //获得读取的内容
                            BufferedReader reader = new BufferedReader(inputStreamReader);
                            //返回字符串
                            String result = reader.readLine();
                            // Only the first line is read, so the JSON reply must sit on one line;
                            // a null line makes the JSONObject constructor throw, which the catch
                            // below handles.
                            reader.close();
                            JSONObject jsonObject = new JSONObject(result);
                            // optString gives an empty string when "data" is missing, and that
                            // non-null value is still stored, which stops later getIp calls from
                            // asking again.
                            String ip = jsonObject.optString("data");
                            IMClient.ip = ip;
                            LoginPacket loginPacket = IMClient.getLoginPacket();
                            // Sends only when a login with both name and token is already known.
                            if (loginPacket != null && loginPacket.loginname != null && loginPacket.token != null) {
                                IMConnect.getInstance().send(loginPacket);
                            }
                            System.out.println(ip);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }.start();

        }
    }
}
