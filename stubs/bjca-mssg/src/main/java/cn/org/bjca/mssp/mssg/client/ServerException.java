package cn.org.bjca.mssp.mssg.client;

/**
 * 替身（stand-in）：BJCA 签章 SDK 的异常
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
