/*
 * 替身（stand-in）：会议服务的登录接口，供本地运行 /meeting 的各项功能。
 * 运行：java stubs/meeting/MeetingLoginServer.java PORT
 * POST /api/v3/user/login?account=… 返回 {"code":0,"data":{"suid":…,"nickname":…,"token":…}}：
 * 同一账号 suid 相同，nickname 即账号，每次登录 token 都是新的。
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MeetingLoginServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/api/v3/user/login", exchange -> {
            String account = "";
            for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
                if (param.startsWith("account=")) {
                    account = URLDecoder.decode(param.substring(8), "UTF-8");
                }
            }
            String suid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString();
            byte[] body = String.format("{\"code\":0,\"data\":{\"suid\":\"%s\",\"nickname\":\"%s\",\"token\":\"%s\"}}",
                    suid, account, UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
