package com.obvira.cloud.demo.sign.web.seal.controller.vo;

import lombok.Data;

/**
 * @description: 更新用户印章
 **/
@Data
public class UpdateUserSealRequest {

    /**
    * 要更新印章的用户
    */
    private String msspID;

    /**
     * 印章图片
     */
    private String pic;
}
