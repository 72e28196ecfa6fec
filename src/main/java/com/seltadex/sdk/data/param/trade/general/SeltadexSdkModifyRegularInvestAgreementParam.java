/*
 * Request parameters for changing the state of a regular-investment agreement: an agreement number
 * plus an operation code. Callers either set both through the plain setters, or call activate,
 * halt or pause, each of which sets the number and the matching code in one step.
 */
package com.seltadex.sdk.data.param.trade.general;

import com.google.gson.annotations.SerializedName;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

/**
 * 更改定投协议状态
 */
public class SeltadexSdkModifyRegularInvestAgreementParam extends SeltadexSdkTradeParamBase {

    /**
     * 暂停
     */
    public static final String PAUSE = "B";

    /**
     * 终止
     */
    public static final String HALT = "C";

    /**
     * 启动
     */
    public static final String ACTIVATE = "D";

    /**
     * 协议编号
     */
    @SerializedName("agreementNo")
    private String agreementNo;

    /**
     * 操作类型,枚举值由 {@link #PAUSE PAUSE} {@link #HALT HALT} {@link #ACTIVATE ACTIVATE}
     */
    @SerializedName("operType")
    private String operType;

    /**
     * 获取协议编号
     *
     * @return
     */
    public String getAgreementNo() {
        return agreementNo;
    }

    /**
     * 设置协议编号
     */
    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    /**
     * 获取操作类型
     *
     * @return
     */
    public String getOperType() {
        return operType;
    }

    /**
     * 设置操作类型
     */
    public void setOperType(String operType) {
        // Accepts any string; only PAUSE, HALT and ACTIVATE are defined as codes here.
        this.operType = operType;
    }

    /**
     * 启动
     *
     * @param agreement_no 要启动的协议编号
     */
    public void activate(String agreement_no) {
        this.agreementNo = agreement_no;
        this.operType = ACTIVATE;
    }

    /**
     * 终止
     *
     * @param agreement_no 要终止的协议编号
     */
    public void halt(String agreement_no) {
        this.agreementNo = agreement_no;
        this.operType = HALT;
    }

    /**
     * 暂停
     *
     * @param agreement_no 要暂停的协议编号
     */
    public void pause(String agreement_no) {
        this.agreementNo = agreement_no;
        // For example pause("A1") leaves agreementNo "A1" and operType "B"; a later call on the
        // same object overwrites both fields.
        this.operType = PAUSE;
    }
}
