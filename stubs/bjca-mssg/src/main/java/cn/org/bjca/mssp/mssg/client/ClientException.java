package cn.org.bjca.mssp.mssg.client;

/**
 * 替身（stand-in）：BJCA 签章 SDK 的异常
 */
public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }
}
