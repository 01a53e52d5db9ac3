/*
 * Spring service that forwards user, seal and signature operations to the signing SDK clients held
 * by BjcaSignConfiguration. User registration, seal updates, user lookup, data signing and
 * signature verification each make a single pass-through call on getClient(). The PDF seal flow
 * uses getPdfClient() in three steps. cloudSealUploadDocWithKeyID submits a document and returns a
 * sign id, getSignSealStatus checks that id, and cloudSealCommitSign exchanges it for the signed
 * PDF bytes. The service keeps no state beyond the configuration.
 */
package com.obvira.cloud.demo.sign.web.seal.bjca;

import cn.org.bjca.mssp.mssg.client.AddUserResult;
import cn.org.bjca.mssp.mssg.client.ClientException;
import cn.org.bjca.mssp.mssg.client.MSSGClientMul;
import cn.org.bjca.mssp.mssg.client.ServerException;
import cn.org.bjca.mssp.mssg.platform.sdk.message.ChannelMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.ClientSignBean;
import cn.org.bjca.mssp.mssg.platform.sdk.message.ClientSignMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.CloudRespMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.DocumentInfo;
import cn.org.bjca.mssp.mssg.platform.sdk.message.ReqMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.UserInfoMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.UserSeal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SignService {

    private final BjcaSignConfiguration configuration;

    public SignService(BjcaSignConfiguration configuration) {
        this.configuration = configuration;
    }

    public AddUserResult addTrustUserV2(String name, String idType, String idCardNum, String mobile,
                                        HashMap<String, String> map) throws ServerException, ClientException {
        MSSGClientMul client = configuration.getClient();
        // A null map is replaced with an empty one so the client always receives a map; the two
        // nulls below fill SDK parameters this method does not take.
        if (map == null) {
            map = new HashMap<>();
        }
        return client.addTrustUserV2(name, idType, idCardNum, mobile, null, null, map);
    }

    public void updateUserSeal(String msspID, String pic) throws ClientException, ServerException {
        configuration.getClient().updateUserSeal(msspID, pic);
    }

    public UserInfoMessage getUserInfo(String msspID) throws ClientException, ServerException {
        return configuration.getClient().getUserInfo(msspID);
    }

    /**
     * ESS服务平台--云端私钥代签
     *
     * @param byteData    待签名的数据
     * @param signAlg     签名算法
     * @param description 私钥代签描述
     * @return signValue
     */
    public String authorizePersonEssSign(byte[] byteData, String signAlg, String description, String msspID) throws ClientException, ServerException {
        return configuration.getClient().authorizePersonEssSign(byteData, signAlg, description, msspID);
    }

    /**
     * esspr服务验签
     */
    public boolean verifySign4ESS(byte[] plain, String signValue, String digestAlg) throws ClientException, ServerException {
        return configuration.getClient().verifySign4ESS(plain, signValue, digestAlg);
    }

    /**
     * cloudSealUploadDoc
     */
    public String cloudSealUploadDocWithKeyID(String msspID, byte[] pdfBty, String pdfName, String pdfDesc) throws Exception {
        // Builds a one-document batch, which is why only the first entry of the response's sign
        // list is read.
        List<ClientSignMessage> clientSignMessages = new ArrayList<>();
        ClientSignMessage clientSignMessage = new ClientSignMessage();
        clientSignMessage.setPdfBty(pdfBty); //原pdf文件
        // The id "1" only has to be unique within this one-element batch; the view URL below is
        // built from it.
        clientSignMessage.setFileUniqueId("1");// 唯一标示
        clientSignMessage.setViewURL("http://tttt/" + clientSignMessage.getFileUniqueId());
        DocumentInfo doc = new DocumentInfo(); //文档信息
        doc.setDocuName(pdfName);
        doc.setFileDesc(pdfDesc);
        clientSignMessage.setDocumentInfo(doc);
        // Placement settings anchor the seal to the keyword text in the PDF; the type codes and
        // offsets are passed to the SDK unchanged.
        clientSignMessage.setRuleType("1");
        clientSignMessage.setKeyword("签名");
        clientSignMessage.setMoveType("3");
        clientSignMessage.setMoveSize(20);
        clientSignMessage.setHeightMoveSize(0);
        clientSignMessages.add(clientSignMessage);
        ReqMessage reqMessage = new ReqMessage();
        reqMessage.setClientSignMessages(clientSignMessages);
        reqMessage.setAppId(configuration.getAppId());
        reqMessage.setUserinfo(new UserInfoMessage());
        reqMessage.getUserinfo().setKeyID(msspID); //密钥标识符
        reqMessage.setRuleNum("1477C59D7C7D294"); //规则编号
        //设置印章大小
        UserSeal userSeal = new UserSeal();
        // The seal is requested at 100 wide by 50 high, in whatever units the SDK applies.
        userSeal.setSealHeight(50f);
        userSeal.setSealWidth(100f);
        reqMessage.getUserinfo().setUserSeal(userSeal);

        CloudRespMessage cloudRespMessage = configuration.getPdfClient().batchPersonalSyncSign(reqMessage);
        // The status is printed whenever a response arrives, before the success check, so failed
        // uploads also show their code and message on standard output.
        if (null != cloudRespMessage) {
            System.out.println("状态信息：" + cloudRespMessage.getStatusCode() + " " + cloudRespMessage.getStatusInfo());
        }

        if (null != cloudRespMessage && ("200").equals(cloudRespMessage.getStatusCode())) {
            // On status "200" the first sign unique id is returned. An empty sign list yields
            // null, the same as a failed or missing response.
            return cloudRespMessage.getClientSignList().stream().findFirst().map(ClientSignBean::getSignUniqueId).orElse(null);
        }
        return null;
    }

    /**
     * 查询签章状态
     */
    public boolean getSignSealStatus(String signId) throws Exception {
        ReqMessage reqMessage = new ReqMessage();
        reqMessage.setSignId(signId);
        ChannelMessage resMsg = configuration.getPdfClient().getSignSealStatus(reqMessage);
        // Only status "200" gives true; any other code or a null inner message gives false.
        CloudRespMessage resMessage = resMsg.getCloudRespMessage();
        if (null != resMessage && ("200").equals(resMessage.getStatusCode())) {
            return true;
        }
        return false;
    }

    /**
     * cloudSealCommitSign 提交签章
     */
    public byte[] cloudSealCommitSign(String signId) throws Exception {
        ReqMessage reqMessage = new ReqMessage();
        reqMessage.setAppId(configuration.getAppId());
        reqMessage.setSignId(signId);
        CloudRespMessage cloudRespMessage = configuration.getPdfClient().cloudSealCommitSign(reqMessage);
        // Unlike the other PDF calls, a non-200 status here raises a RuntimeException carrying the
        // status code and info instead of returning null or false.
        if (("200").equals(cloudRespMessage.getStatusCode())) {
            return cloudRespMessage.getBody();
        }
        throw new RuntimeException(String.format("statusCode: %s, statusInfo: %s",
                cloudRespMessage.getStatusCode(), cloudRespMessage.getStatusInfo()));
    }
}
