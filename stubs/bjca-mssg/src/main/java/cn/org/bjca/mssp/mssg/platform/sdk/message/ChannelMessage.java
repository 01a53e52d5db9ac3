package cn.org.bjca.mssp.mssg.platform.sdk.message;

import lombok.Data;

/**
 * 替身（stand-in）：BJCA 签章 SDK 的报文
 */
@Data
public class ChannelMessage {
    private CloudRespMessage cloudRespMessage;
}
