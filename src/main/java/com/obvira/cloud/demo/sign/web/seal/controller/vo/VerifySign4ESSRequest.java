package com.obvira.cloud.demo.sign.web.seal.controller.vo;

import lombok.Data;

import java.util.Map;

/**
 * @description: 验签请求
 **/
@Data
public class VerifySign4ESSRequest {

    /**
    * 用户填入模版数据
    */
    private Map<String,Object> formData;

    /**
     * 签名
     */
    private String signValue;
}
