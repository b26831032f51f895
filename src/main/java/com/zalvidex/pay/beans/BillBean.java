/*
 * Plain serializable holder for one withdrawal record, with the date, amount, status code and net
 * received amount all kept as strings. BillAdapter turns the status codes 01 and 00 into display
 * text and treats any other value as failure.
 */
package com.zalvidex.pay.beans;

import java.io.Serializable;

public class BillBean implements Serializable{
		
	private String withdrawDate;
	private String withdrawAmt;
	private String state;
	private String netrecAmt;
	public String getWithdrawDate() {
		return withdrawDate;
	}
	public void setWithdrawDate(String withdrawDate) {
		this.withdrawDate = withdrawDate;
	}
	public String getWithdrawAmt() {
		return withdrawAmt;
	}
	public void setWithdrawAmt(String withdrawAmt) {
		this.withdrawAmt = withdrawAmt;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getNetrecAmt() {
		return netrecAmt;
	}
	public void setNetrecAmt(String netrecAmt) {
		this.netrecAmt = netrecAmt;
	}
	
	
}
