package cn.org.bjca.mssp.mssg.client;

import cn.org.bjca.mssp.mssg.platform.sdk.message.UserInfoMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.UserSeal;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 替身（stand-in）：BJCA 签章 SDK 的客户端与其签名服务，在进程内运行，用户、密钥和签名只存于内存。
 * 每个用户一对 RSA 密钥，签名与验签用 java.security 实做。
 */
public class MSSGClientMul {

    private final Map<String, UserInfoMessage> users = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, KeyPair> keys = Collections.synchronizedMap(new HashMap<>());
    /** 本服务做出的签名 -> 签名用户 */
    private final Map<String, String> signers = Collections.synchronizedMap(new HashMap<>());

    public AddUserResult addTrustUserV2(String name, String idType, String idCardNum, String mobile,
                                        String email, String orgName, HashMap<String, String> map) throws ServerException {
        UserInfoMessage user = new UserInfoMessage();
        user.setKeyID(UUID.randomUUID().toString());
        user.setName(name);
        user.setIdType(idType);
        user.setIdCardNum(idCardNum);
        user.setMobile(mobile);
        try {
            keys.put(user.getKeyID(), KeyPairGenerator.getInstance("RSA").generateKeyPair());
        } catch (GeneralSecurityException e) {
            throw new ServerException(e.getMessage());
        }
        users.put(user.getKeyID(), user);
        AddUserResult result = new AddUserResult();
        result.setMsspID(user.getKeyID());
        return result;
    }

    public void updateUserSeal(String msspID, String pic) throws ClientException {
        UserSeal seal = new UserSeal();
        seal.setSealImg(pic);
        getUserInfo(msspID).setUserSeal(seal);
    }

    public UserInfoMessage getUserInfo(String msspID) throws ClientException {
        UserInfoMessage user = users.get(msspID);
        if (user == null) {
            throw new ClientException("unknown msspID: " + msspID);
        }
        return user;
    }

    public String authorizePersonEssSign(byte[] data, String signAlg, String description, String msspID)
            throws ClientException, ServerException {
        getUserInfo(msspID);
        try {
            Signature signature = Signature.getInstance(signAlg);
            signature.initSign(keys.get(msspID).getPrivate());
            signature.update(data);
            String signValue = Base64.getEncoder().encodeToString(signature.sign());
            signers.put(signValue, msspID);
            return signValue;
        } catch (GeneralSecurityException e) {
            throw new ServerException(e.getMessage());
        }
    }

    public boolean verifySign4ESS(byte[] plain, String signValue, String digestAlg) throws ServerException {
        String msspID = signers.get(signValue);
        if (msspID == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance(digestAlg + "withRSA");
            signature.initVerify(keys.get(msspID).getPublic());
            signature.update(plain);
            return signature.verify(Base64.getDecoder().decode(signValue));
        } catch (GeneralSecurityException e) {
            throw new ServerException(e.getMessage());
        }
    }
}
