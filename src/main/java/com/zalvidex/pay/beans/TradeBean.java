/*
 * Plain record of one trade. It is filled by setters and read through getters. It is Serializable,
 * so a whole record can travel between screens inside an Intent extra. agentId has a setter but no
 * getter in this class.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

/**
 * 交易记录的一行，TradeListActivity 填入，TradeAdapter 与 TradeDetailActivity 读取
 */
public class TradeBean implements Serializable {
	/**
	 * Compared with each TradeTypeOption Value to pick the label shown in the list.
	 */
	private String busType;
	private String agentId;
	/**
	 * Displayed without reformatting by TradeAdapter.
	 */
	private String tarnTime;
	/**
	 * Status code that TradeAdapter maps to text for "00", "01" and "04".
	 */
	private String tranState;
	private String tranAmt;
	private String prdordno;
	private String payordno;
	private String ordstatus;

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getTarnTime() {
		return tarnTime;
	}

	public void setTarnTime(String tarnTime) {
		this.tarnTime = tarnTime;
	}

	public String getTranState() {
		return tranState;
	}

	public void setTranState(String tranState) {
		this.tranState = tranState;
	}

	public String getTranAmt() {
		return tranAmt;
	}

	public void setTranAmt(String tranAmt) {
		this.tranAmt = tranAmt;
	}

	public String getPrdordno() {
		return prdordno;
	}

	public void setPrdordno(String prdordno) {
		this.prdordno = prdordno;
	}

	public String getPayordno() {
		return payordno;
	}

	public void setPayordno(String payordno) {
		this.payordno = payordno;
	}

	public String getOrdstatus() {
		return ordstatus;
	}

	public void setOrdstatus(String ordstatus) {
		this.ordstatus = ordstatus;
	}
}
