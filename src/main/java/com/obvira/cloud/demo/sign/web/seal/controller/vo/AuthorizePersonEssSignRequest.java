package com.obvira.cloud.demo.sign.web.seal.controller.vo;

import lombok.Data;

import java.util.Map;

/**
 * @description: 授权签章
 **/
@Data
public class AuthorizePersonEssSignRequest {

    /**
    * 签章授权的用户ID
    */
    private String msspID;

    /**
     * 用户填写模版的数据
     */
    private Map<String,Object> formData;

    /**
     * 描述
     */
    private String description;
}
