package cn.org.bjca.mssp.mssg.platform.sdk.message;

import java.util.List;

import lombok.Data;

/**
 * 替身（stand-in）：BJCA 签章 SDK 的报文
 */
@Data
public class ReqMessage {
    private String appId;
    private String ruleNum;
    private String signId;
    private UserInfoMessage userinfo;
    private List<ClientSignMessage> clientSignMessages;
}
