/*
 * Drives the /bjca endpoints end to end through MockMvc, with a Mockito spy on SignService so its
 * real methods run but their calls can be verified. Helpers build the usual chain: addUser
 * registers a trusted user and returns its msspID, userWithSeal also uploads /seal.png as the seal
 * picture, and seal posts a PDF as multipart and returns the sign id. The tests cover user lookup,
 * signing and verifying form data, sealing with status and download, a PDF without the keyword,
 * and an unknown sign id.
 */
package com.obvira.cloud.demo.sign.web.seal.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.obvira.cloud.demo.sign.web.seal.bjca.SignService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.stream.StreamSupport;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

@SpringBootTest
@AutoConfigureMockMvc
class BjcaSignControllerTest {

    @Autowired
    private MockMvc mvc;
    @SpyBean
    private SignService signService;

    /**
     * Sends the body as JSON and returns the raw reply text whatever the status, so callers pick
     * fields out with JsonPath.
     */
    private String call(MockHttpServletRequestBuilder request, String json) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(json))
                .andReturn().getResponse().getContentAsString();
    }

    /**
     * Returns the id read from data.msspID of the reply.
     */
    private String addUser() throws Exception {
        return JsonPath.read(call(post("/bjca/addTrustUserV2"),
                "{\"name\":\"张三\",\"idType\":\"SF\",\"idCardNum\":\"110101199001011234\",\"mobile\":\"13800000000\"}"),
                "$.data.msspID");
    }

    /**
     * Also used to build the expected value in the user-info test, so the stored seal picture must
     * come back as exactly this Base64 string.
     */
    private String pic() throws IOException {
        return Base64.getEncoder().encodeToString(IOUtils.toByteArray(getClass().getResource("/seal.png")));
    }

    private String userWithSeal() throws Exception {
        String msspID = addUser();
        call(put("/bjca/updateUserSeal"), "{\"msspID\":\"" + msspID + "\",\"pic\":\"" + pic() + "\"}");
        return msspID;
    }

    /**
     * The multipart part is named file with original name contract.pdf, and msspID goes as a
     * request parameter; data of the reply is taken as the sign id.
     */
    private String seal(String msspID, byte[] pdf) throws Exception {
        return JsonPath.read(mvc.perform(multipart("/bjca/pdf/seal").file(new MockMultipartFile("file", "contract.pdf", null, pdf))
                .param("msspID", msspID)).andReturn().getResponse().getContentAsString(), "$.data");
    }

    /**
     * Counts only image XObjects in the resources of the first page, so an image drawn on any
     * later page is not seen.
     */
    private static long images(byte[] pdf) throws IOException {
        try (PDDocument document = PDDocument.load(pdf)) {
            PDResources resources = document.getPage(0).getResources();
            return StreamSupport.stream(resources.getXObjectNames().spliterator(), false)
                    .filter(resources::isImageXObject).count();
        }
    }

    @Test
    void updateUserSealThenGetUserInfo() throws Exception {
        String msspID = userWithSeal();
        mvc.perform(get("/bjca/getUserInfo").param("msspID", msspID))
                .andExpect(jsonPath("$.data.keyID").value(msspID))
                .andExpect(jsonPath("$.data.name").value("张三"))
                .andExpect(jsonPath("$.data.mobile").value("13800000000"))
                .andExpect(jsonPath("$.data.userSeal.sealImg").value(pic()));
    }

    @Test
    void authorizeThenVerify() throws Exception {
        String signValue = JsonPath.read(call(post("/bjca/authorize"), "{\"msspID\":\"" + addUser()
                + "\",\"formData\":{\"amount\":100},\"description\":\"d\"}"), "$.data");
        // One signature is checked against the signed form data, amount 100, which must verify,
        // and against amount 101, which must not.
        String verify = "{\"signValue\":\"" + signValue + "\",\"formData\":{\"amount\":%d}}";
        mvc.perform(post("/bjca/verify").contentType(MediaType.APPLICATION_JSON).content(String.format(verify, 100)))
                .andExpect(jsonPath("$.data").value(true));
        mvc.perform(post("/bjca/verify").contentType(MediaType.APPLICATION_JSON).content(String.format(verify, 101)))
                .andExpect(jsonPath("$.data").value(false));
    }

    @Test
    void sealPdfThenStatusAndDownload() throws Exception {
        byte[] contract = IOUtils.toByteArray(getClass().getResource("/contract.pdf"));
        String signId = seal(userWithSeal(), contract);
        mvc.perform(get("/bjca/pdf/seal").param("signId", signId)).andExpect(jsonPath("$.data").value(true));
        byte[] sealed = mvc.perform(get("/bjca/pdf/seal/download").param("signId", signId))
                .andExpect(content().contentType(MediaType.APPLICATION_PDF)).andReturn().getResponse().getContentAsByteArray();
        // Sealing must add exactly one image and it must be on the first page, since images()
        // looks only there.
        assertEquals(images(contract) + 1, images(sealed));
        // The original upload name must reach the call as both of its last two arguments.
        verify(signService).cloudSealUploadDocWithKeyID(anyString(), any(), eq("contract.pdf"), eq("contract.pdf"));
    }

    @Test
    void sealPdfWithoutKeywordGivesNull() throws Exception {
        // A single blank page carries no text, so no keyword can be found; the file is sent with
        // an empty original name.
        ByteArrayOutputStream blank = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(blank);
        }
        // doesNotExist passes when data is missing or null.
        mvc.perform(multipart("/bjca/pdf/seal").file(new MockMultipartFile("file", blank.toByteArray()))
                .param("msspID", userWithSeal())).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void unknownSignId() throws Exception {
        // An unknown sign id gives false for the status, while the download lets an exception
        // escape, which MockMvc rethrows wrapped in NestedServletException.
        mvc.perform(get("/bjca/pdf/seal").param("signId", "none")).andExpect(jsonPath("$.data").value(false));
        assertThrows(NestedServletException.class,
                () -> mvc.perform(get("/bjca/pdf/seal/download").param("signId", "none")));
    }
}
