package com.obvira.cloud.demo.sign.web.seal.controller.vo;

import lombok.Data;

/**
 * @description: 添加可信用户
 **/
@Data
public class AddUserV2Request {

    /**
    * 姓名
    */
    private String name;

    /**
     * 证件类型
     */
    private String idType;

    /**
     * 证件号码
     */
    private String idCardNum;

    /**
     * 手机号
     */
    private String mobile;
}
