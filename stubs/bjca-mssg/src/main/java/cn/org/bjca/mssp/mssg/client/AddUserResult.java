package cn.org.bjca.mssp.mssg.client;

import lombok.Data;

/**
 * 替身（stand-in）：添加可信用户的结果
 */
@Data
public class AddUserResult {
    private String msspID;
}
