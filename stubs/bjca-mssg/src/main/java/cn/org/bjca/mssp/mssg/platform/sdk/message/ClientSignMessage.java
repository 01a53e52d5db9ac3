package cn.org.bjca.mssp.mssg.platform.sdk.message;

import lombok.Data;

/**
 * 替身（stand-in）：BJCA 签章 SDK 的报文
 */
@Data
public class ClientSignMessage {
    private byte[] pdfBty;
    private String fileUniqueId;
    private String viewURL;
    private DocumentInfo documentInfo;
    /** 1: 按关键字定位 */
    private String ruleType;
    private String keyword;
    private String moveType;
    /** 横向移动距离 */
    private int moveSize;
    /** 纵向移动距离 */
    private int heightMoveSize;
}
