/*
 * Stores one withdrawal record as a LitePal row. Because it is Serializable, it can be put into an
 * Intent or Bundle. The three times are kept as text exactly as given, and the mode and state
 * codes are plain ints.
 */
package com.briletro.news.entity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * 一条提现记录
 */
public class RecordEnity extends LitePalSupport implements Serializable {
    private String applyTime;
    private String receiveTime;
    private String auditTime;
    private int cashOutMode;//0 支付宝，1 微信
    /**
     * A whole amount; the setter takes any int, including negatives.
     */
    private int cashOutNum;
    /**
     * The setter does not check this against the listed codes, so any other value is stored as is.
     */
    private int state;//1 审核中，2 已到账，3 未通过
    /**
     * Text shown with a record that was not approved; it may stay null for other states.
     */
    private String reason;

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public int getCashOutMode() {
        return cashOutMode;
    }

    public void setCashOutMode(int cashOutMode) {
        this.cashOutMode = cashOutMode;
    }

    public int getCashOutNum() {
        return cashOutNum;
    }

    public void setCashOutNum(int cashOutNum) {
        this.cashOutNum = cashOutNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
