/*
 * A plain serializable bean of payment parameters with a bill number, amount, goods details, CP
 * order data and several integer modes. It has only a no-arg constructor, so every value is set
 * through setters. Unset fields keep their defaults: goodsCount 1, goodsType "0", payType 0,
 * payCallType 1, isSandbox 0 and exchangeGoldRate 10, with all other strings null. Unlike
 * FsOrderInfo, it derives nothing from payMoney and leaves cpExt null rather than empty.
 */
package com.oblelio.fusionsdk.entity;

import java.io.Serializable;

public class FsPayParams implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String fsBillNo;
	private String jsPayArgs;
	/**
	 * The amount is stored as given. There is no scaling or rounding here, unlike the getters on
	 * FsOrderInfo.
	 */
	private double payMoney;
	private String goodsName;
	private String goodsDesc;
	private String goodsId;
    private int goodsCount = 1;
	private String goodsType = "0";
	private String cpOrderId;
	private String cpNotifyUrl;
	private String cp3rdPaySdk;
	private int payType = 0;

    /**
     * cpExt starts as null, so readers of getCpExt must allow for that when it was never set.
     */
    private String cpExt;
    /**
     * payCallType defaults to 1 while payType defaults to 0. Both are plain ints with no range
     * checks, so any value is stored.
     */
    private int payCallType = 1;
    private int isSandbox = 0;
    /**
     * exchangeGoldRate has the same default of 10 as FsOrderInfo, but nothing in this class uses
     * it in a calculation.
     */
    private int exchangeGoldRate = 10;

	/**
	 * Every field starts at its declared default or null until a setter runs.
	 */
	public FsPayParams() {
	}

    public void setPayCallType(int payCallType) {
        this.payCallType = payCallType;
    }

    public int getPayCallType() {
        return payCallType;
    }

    public void setFsBillNo(String fsBillNo) {
		this.fsBillNo = fsBillNo;
	}
	
	public String getFsBillNo() {
		return fsBillNo;
	}
	
	public String getJsPayArgs() {
		return jsPayArgs;
	}

	public void setJsPayArgs(String jsPayArgs) {
		this.jsPayArgs = jsPayArgs;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getCpNotifyUrl() {
		return cpNotifyUrl;
	}

	public void setCpNotifyUrl(String cpNotifyUrl) {
		this.cpNotifyUrl = cpNotifyUrl;
	}

	public String getCp3rdPaySdk() {
		return cp3rdPaySdk;
	}

	public void setCp3rdPaySdk(String cp3rdPaySdk) {
		this.cp3rdPaySdk = cp3rdPaySdk;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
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
