/*
 * Tests the /meeting endpoints through MockMvc while a MockRestServiceServer, bound to the
 * application's RestTemplate, answers for the meeting server. Before each test one login POST for
 * account alice is expected and answered with suid s1, nickname Alice and token t1. After each
 * test, verify() fails if that login was never sent. Each test then checks that the values from
 * that one login reply appear in the endpoint's data.
 */
package com.obvira.cloud.demo.sign.suirui;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.method;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.queryParam;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

@SpringBootTest(properties = "meeting.server=http://meeting.test")
@AutoConfigureMockMvc
class MeetingControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private RestTemplate restTemplate;
    private MockRestServiceServer meeting;

    @BeforeEach
    void expectLogin() {
        // A fresh mock server is bound for every test, so expectations left over from one test
        // cannot satisfy or break the next.
        meeting = MockRestServiceServer.bindTo(restTemplate).build();
        // startsWith lets the rest of the query vary, while queryParam pins account to alice; by
        // default this expectation allows the login call only once per test.
        meeting.expect(requestTo(startsWith("http://meeting.test/api/v3/user/login?")))
                .andExpect(method(HttpMethod.POST))
                .andExpect(queryParam("account", "alice"))
                .andRespond(withSuccess("{\"code\":0,\"data\":{\"suid\":\"s1\",\"nickname\":\"Alice\",\"token\":\"t1\"}}",
                        MediaType.APPLICATION_JSON));
    }

    @AfterEach
    void verifyLogin() {
        meeting.verify();
    }

    @Test
    void token() throws Exception {
        // The reply is expected under nickName, while the login reply spells it nickname, so the
        // endpoint must map that field across.
        mvc.perform(get("/meeting/token").param("account", "alice"))
                .andExpect(jsonPath("$.data.suid").value("s1"))
                .andExpect(jsonPath("$.data.nickName").value("Alice"))
                .andExpect(jsonPath("$.data.token").value("t1"));
    }

    @Test
    void invokeApp() throws Exception {
        mvc.perform(get("/meeting/invoke/app").param("account", "alice").param("confId", "c9"))
                .andExpect(jsonPath("$.data").value(allOf(containsString("id=c9"),
                        containsString("access_token=t1"), containsString("nickname=Alice"), containsString("suid=s1"))));
    }

    @Test
    void invokeWeb() throws Exception {
        // password=& requires an empty password parameter that is followed by a further parameter
        // in the link.
        mvc.perform(get("/meeting/invoke/web").param("account", "alice").param("confId", "c9"))
                .andExpect(jsonPath("$.data").value(allOf(containsString("token=t1"), containsString("confId=c9"),
                        containsString("password=&"))));
    }
}
