package cn.org.bjca.mssp.mssg.platform.sdk.message;

import lombok.Data;

/**
 * 替身（stand-in）：BJCA 签章 SDK 的报文
 */
@Data
public class UserInfoMessage {
    /** 密钥标识符，即 msspID */
    private String keyID;
    private String name;
    private String idType;
    private String idCardNum;
    private String mobile;
    private UserSeal userSeal;
}
