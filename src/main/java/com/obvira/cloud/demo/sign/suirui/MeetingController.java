/*
 * Exposes REST endpoints under /meeting that log a given account into the meeting server and turn
 * the result into a token or into launch links for a desktop app or a browser client. Every
 * endpoint calls login first, which posts to the server's login API and copies suid, nickname and
 * token from the response's data object into a MeetingUser. The endpoints then either wrap that
 * user or splice its fields into a URL returned inside a JsonObject. Nothing is kept between
 * requests, so each call performs a fresh login.
 */
package com.obvira.cloud.demo.sign.suirui;

import com.obvira.cloud.demo.sign.JsonObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.net.URI;
import java.util.Map;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * 睿会见使用demo
 */
@Api(tags = "会议demo")
@RestController
@RequestMapping("/meeting")
public class MeetingController {

    /**
     * Sent as the appId query parameter of every login request, alongside appSecret and pwd below.
     */
    private final String appId = "YOUR_APP_ID";
    private final String appSecret = "YOUR_APP_SECRET";
    private final String pwd = "YOUR_PASSWORD";
    private final RestTemplate restTemplate;
    /**
     * Base URL injected from the meeting.server property; login prefixes it to the login API path.
     */
    private final String server;

    public MeetingController(RestTemplate restTemplate, @Value("${meeting.server}") String server) {
        this.restTemplate = restTemplate;
        this.server = server;
    }

    @ApiOperation(value = "登录获取token")
    @GetMapping("/token")
    public JsonObject getToken(String account) {
        return new JsonObject(login(account));
    }

    @ApiOperation(value = "app唤起链接")
    @GetMapping("/invoke/app")
    public JsonObject invokeApp(String account, String confId) {

        MeetingUser user = login(account);
        // Fills the app link's id from confId and its access_token, nickname and suid from the
        // fresh login; pwd and t are left empty.
        String url = "srhuijiancloud://srhuijiancloud.com/jm?id=" + confId +
                "&pwd=&t=&access_token=" + user.getToken() +
                "&nickname=" + user.getNickName() + "&suid=" +
                user.getSuid() + "&domain=https://huijian.suirui.com";
        return new JsonObject(url);
    }

    @ApiOperation(value = "webRTC")
    @GetMapping("/invoke/web")
    public JsonObject invokeWebRtc(String account, String confId) {

        String token = login(account).getToken();
        // Only the token from the login is used here; the password is left empty and video and
        // audio start unmuted.
        String url = "https://huijian.suirui.com:9443/?token=" + token +
                "&confId=" + confId + "&password=&videoMute=false&audioMute=false";
        return new JsonObject(url);
    }

    /**
     * 登录获取token
     */
    public MeetingUser login(String account) {
        //请求URL
        String url = server + "/api/v3/user/login?appId=" + appId + "&secretKey=" +
                appSecret + "&account=" + account + "&pwd=" + pwd + "&type=1";
        RequestEntity<Void> requestEntity =
                RequestEntity.post(URI.create(url)).contentType(MediaType.APPLICATION_FORM_URLENCODED).build();
        // The body is read as a raw Map, and the user fields are expected under its data key.
        ResponseEntity<Map> response = restTemplate.exchange(requestEntity, Map.class);
        // A missing body or data entry makes this or the following lines throw a
        // NullPointerException.
        Map data = (Map) response.getBody().get("data");
        MeetingUser meetingUser = new MeetingUser();
        // String.valueOf turns an absent key into the text "null" rather than a null reference.
        meetingUser.setSuid(String.valueOf(data.get("suid")));
        meetingUser.setNickName(String.valueOf(data.get("nickname")));
        meetingUser.setToken(String.valueOf(data.get("token")));

        return meetingUser;
    }

    @Data
    static class MeetingUser {
        private String suid;
        private String nickName;
        private String token;
    }
}
