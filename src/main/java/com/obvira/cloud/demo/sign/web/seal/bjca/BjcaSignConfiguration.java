/*
 * Binds the bjca-prefixed appId property, while the PdfSealClient is built around the same
 * MSSGClientMul instance, so both share one client; being final, neither field gets a Lombok
 * setter.
 */
package com.obvira.cloud.demo.sign.web.seal.bjca;

import cn.org.bjca.mssp.mssg.client.MSSGClientMul;
import cn.org.bjca.mssp.mssg.client.PdfSealClient;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 北京CA签章配置，客户端只建一次，供所有请求共用
 */
@Data
@Component
@ConfigurationProperties(prefix = "bjca")
public class BjcaSignConfiguration {

    /**
     * 应用ID
     */
    private String appId;

    private final MSSGClientMul client = new MSSGClientMul();

    private final PdfSealClient pdfClient = new PdfSealClient(client);
}
