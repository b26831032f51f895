/*
 * Plain serializable holder for one profit-share record, with every field kept as a string.
 * ProfitAdapter binds the order id, order amount, settlement state and profit amount. The
 * remaining fields hold customer class, date, rate and reference details.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

public class ProfitBean implements Serializable{

	private String orderId;
	private String orderAmt;
	private String custClass;
	private String profitDate;
	private String profitAmt;
	/**
	 * The rate is stored as text, so any arithmetic on it must parse it first.
	 */
	private String profitRate;
	private String reference;
	private String referenceClass;
	/**
	 * ProfitAdapter treats exactly 0 as unsettled and shows every other value as settled.
	 */
	private String balanceState;
	
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderAmt() {
		return orderAmt;
	}
	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}
	public String getCustClass() {
		return custClass;
	}
	public void setCustClass(String custClass) {
		this.custClass = custClass;
	}
	public String getProfitDate() {
		return profitDate;
	}
	public void setProfitDate(String profitDate) {
		this.profitDate = profitDate;
	}
	public String getProfitAmt() {
		return profitAmt;
	}
	public void setProfitAmt(String profitAmt) {
		this.profitAmt = profitAmt;
	}
	public String getProfitRate() {
		return profitRate;
	}
	public void setProfitRate(String profitRate) {
		this.profitRate = profitRate;
	}
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public String getReferenceClass() {
		return referenceClass;
	}
	public void setReferenceClass(String referenceClass) {
		this.referenceClass = referenceClass;
	}
	public String getBalanceState() {
		return balanceState;
	}
	public void setBalanceState(String balanceState) {
		this.balanceState = balanceState;
	}
	

	
}
