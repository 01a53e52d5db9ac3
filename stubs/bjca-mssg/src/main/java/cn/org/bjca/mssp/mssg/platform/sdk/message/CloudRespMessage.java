package cn.org.bjca.mssp.mssg.platform.sdk.message;

import java.util.List;

import lombok.Data;

/**
 * 替身（stand-in）：BJCA 签章 SDK 的报文
 */
@Data
public class CloudRespMessage {
    private String statusCode;
    private String statusInfo;
    private List<ClientSignBean> clientSignList;
    /** 签章后的 PDF */
    private byte[] body;
}
