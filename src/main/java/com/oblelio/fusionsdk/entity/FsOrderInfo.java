/*
 * A serializable order handed to the adapters' pay method. It holds the amount as a double
 * together with goods and bill details, and it derives a cent-style amount and a display name from
 * it. Fields left out of the constructor keep their defaults: count 1, type "0", empty extension
 * strings, sandbox 0 and rate 10.
 */
package com.oblelio.fusionsdk.entity;

import com.oblelio.fusionsdk.util.MoneyUtil;

import java.io.Serializable;

public class FsOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
    private double payMoney;
    private String goodsName;
    private String goodsDesc;
    private String goodsId;
    private int goodsCount = 1;
    private String goodsType = "0";
    private String fsBillNo;
    private String fsNotifyUrl;

    /**
     * Both extension strings default to "" rather than null. cpExt is passed unchanged to the
     * channel's pay call.
     */
    private String cpExt = "";
    private String sdkExt = "";
    private int isSandbox = 0;
    /**
     * The multiplier used by getGoodsFullName.
     */
    private int exchangeGoldRate = 10;

	/**
	 * The no-arg constructor leaves payMoney at 0 and the goods, bill and notify strings null.
	 */
	public FsOrderInfo() {
	}

    public FsOrderInfo(double payMoney, String goodsName, String goodsDesc, String goodsId, String fsBillNo, String fsNotifyUrl) {
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.fsBillNo = fsBillNo;
        this.fsNotifyUrl = fsNotifyUrl;
    }

	public double getPayMoney() {
        return payMoney;
    }

    public long getPayMoneyLong() {
        // Scales by 100 and rounds, which absorbs floating-point error. For example, 0.29 * 100 is
        // 28.999999999999996 and rounds to 29, and 6.5 gives 650.
        return Math.round(payMoney*100);
    }

    public String getPayMoneyString() {
        // Formatting is left entirely to MoneyUtil.format.
        return MoneyUtil.format(payMoney);
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsFullName() {
        // The product is truncated, not rounded, and placed before the name. For example, 6.0 at
        // rate 10 with name "X" gives "60X", and 0.99 gives 9.9, which becomes "9X".
        return (int)(payMoney*exchangeGoldRate) + goodsName;
    }
    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getFsBillNo() {
        return fsBillNo;
    }

    public String getFsNotifyUrl() {
        return fsNotifyUrl;
    }

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public String getSdkExt() {
        return sdkExt;
    }

    public void setSdkExt(String sdkExt) {
        this.sdkExt = sdkExt;
    }

    public int getIsSandbox() {
        return isSandbox;
    }

    public void setIsSandbox(int isSandbox) {
        this.isSandbox = isSandbox;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public int getGoodsCount() {
        return goodsCount;
    }
    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }
}
