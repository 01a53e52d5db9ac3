/*
 * Serializable holder for the values that describe one web signature: organization id, position
 * note, algorithm, signed data, seal image and signing time. Each value is a String reached
 * through a plain getter and setter pair.
 */
package com.obvira.cloud.demo.sign.web.seal.beans;

import java.io.Serializable;

public class WebSignRespBean implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 128439273373879165L;
    /**
     * 签名意愿表单签名组织id
     */
    private String orgId;
    /**
     * 签名意愿表单签名位置批注
     */
    private String position;
    /**
     * Name of the signature algorithm, stored exactly as set with no check against supported
     * values.
     */
    private String signAlg;
    /**
     * 签名意愿表单需要签名的数据
     */
    private String signData;
    /**
     * 签名印章图片
     */
    private String sealImg;
    /**
     * 签名时间
     */
    private String signTime;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSealImg() {
        return sealImg;
    }

    public void setSealImg(String sealImg) {
        this.sealImg = sealImg;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }
}
