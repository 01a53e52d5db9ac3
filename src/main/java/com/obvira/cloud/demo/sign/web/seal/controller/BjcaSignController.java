/*
 * Maps HTTP endpoints under /bjca onto SignService, wrapping each result in a JsonObject with code
 * 0 or returning JsonObject.SUCCESS. The sign and verify endpoints serialize the request's
 * formData map to JSON with Jackson and use its UTF-8 bytes as the data. A signature made by
 * /authorize therefore verifies under /verify only if the same map serializes to the same bytes.
 * The PDF endpoints follow the service's three steps: POST /pdf/seal uploads and returns a sign
 * id, GET /pdf/seal reports its status, and /pdf/seal/download commits it and streams the signed
 * PDF. Service exceptions propagate to Spring uncaught.
 */
package com.obvira.cloud.demo.sign.web.seal.controller;

import cn.org.bjca.mssp.mssg.client.AddUserResult;
import cn.org.bjca.mssp.mssg.client.ClientException;
import cn.org.bjca.mssp.mssg.client.ServerException;
import cn.org.bjca.mssp.mssg.platform.sdk.message.UserInfoMessage;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvira.cloud.demo.sign.JsonObject;
import com.obvira.cloud.demo.sign.web.seal.bjca.SignService;
import com.obvira.cloud.demo.sign.web.seal.controller.vo.AddUserV2Request;
import com.obvira.cloud.demo.sign.web.seal.controller.vo.AuthorizePersonEssSignRequest;
import com.obvira.cloud.demo.sign.web.seal.controller.vo.UpdateUserSealRequest;
import com.obvira.cloud.demo.sign.web.seal.controller.vo.VerifySign4ESSRequest;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 北京CA电子签章
 */
@RestController
@RequestMapping("bjca")
public class BjcaSignController {

    private final SignService signService;

    public BjcaSignController(SignService signService) {
        this.signService = signService;
    }

    @PostMapping(value = "/addTrustUserV2")
    public JsonObject<AddUserResult> addTrustUserV2(@RequestBody AddUserV2Request request) throws ServerException, ClientException {
        // Passes null for the extra attribute map; the service replaces it with an empty map.
        AddUserResult addUserResult = signService.addTrustUserV2(request.getName(), request.getIdType(),
                request.getIdCardNum(), request.getMobile(), null);
        return new JsonObject<>(0, addUserResult);
    }

    @PutMapping(value = "/updateUserSeal")
    public JsonObject updateUserSeal(@RequestBody UpdateUserSealRequest request) throws ServerException, ClientException {
        signService.updateUserSeal(request.getMsspID(), request.getPic());
        return JsonObject.SUCCESS;
    }

    @GetMapping(value = "/getUserInfo")
    public JsonObject<UserInfoMessage> getUserInfo(String msspID) throws ServerException, ClientException {
        return new JsonObject<>(0, signService.getUserInfo(msspID));
    }

    /**
     * 签名意愿
     */
    @PostMapping(value = "/authorize")
    public JsonObject<String> authorize(@RequestBody AuthorizePersonEssSignRequest request) throws
            JsonProcessingException, ServerException, ClientException {
        Map<String, Object> formData = request.getFormData();
        // A new ObjectMapper with default settings decides the key order and formatting of the
        // bytes that get signed.
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonString = objectMapper.writeValueAsString(formData);
        String authResult = signService.authorizePersonEssSign(jsonString.getBytes(StandardCharsets.UTF_8),
                "SHA1withRSA", request.getDescription(), request.getMsspID());
        return new JsonObject<>(0, authResult);
    }

    @PostMapping(value = "/verify")
    public JsonObject<Boolean> verify(@RequestBody VerifySign4ESSRequest request) throws JsonProcessingException,
            ServerException, ClientException {
        Map<String, Object> formData = request.getFormData();
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonString = objectMapper.writeValueAsString(formData);
        boolean result = signService.verifySign4ESS(jsonString.getBytes(StandardCharsets.UTF_8),
                request.getSignValue(),
                "SHA1");
        return new JsonObject<>(0, result);
    }

    @PostMapping(value = "/pdf/seal")
    public JsonObject<String> sealPdf(String msspID, MultipartFile file) throws Exception {
        byte[] pdfByte = file.getBytes();
        String name = file.getOriginalFilename();
        // The original file name serves as both the document name and its description.
        String result = signService.cloudSealUploadDocWithKeyID(msspID, pdfByte, name, name);
        return new JsonObject<>(0, result);
    }

    @GetMapping(value = "/pdf/seal")
    public JsonObject<Boolean> getPdfSealStatus(String signId) throws Exception {
        // True only when the server reports status 200 for the given sign id.
        return new JsonObject<>(0, signService.getSignSealStatus(signId));
    }

    @GetMapping(value = "/pdf/seal/download")
    public void downloadSealPdf(String signId, HttpServletResponse response) throws Exception {
        // Clears any buffered output and headers before setting the PDF content type.
        response.reset();
        response.setContentType("application/pdf");
        // If the commit fails, the service throws before any length or body is written.
        byte[] bytes = signService.cloudSealCommitSign(signId);
        // The content length is taken from the exact byte count, so clients can detect a truncated
        // download.
        response.setContentLengthLong(bytes.length);
        IOUtils.write(bytes, response.getOutputStream());

    }
}
