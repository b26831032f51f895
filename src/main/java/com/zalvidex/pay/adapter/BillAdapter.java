/*
 * List adapter that shows one withdrawal record per row from a list of BillBean. It reuses row
 * views through a ViewHolder kept in each view's tag. The list is held by reference. refreshValues
 * swaps in a new list but does not notify the view, so callers call notifyDataSetChanged
 * themselves.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BillBean;

import java.util.List;

public class BillAdapter extends BaseAdapter {

	private Context context;
	private List<BillBean> list;

	public BillAdapter(Context context,List<BillBean> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	public void refreshValues(List<BillBean> l){
		this.list = l;
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder, so findViewById runs only when a row is first
		// inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bill,null);
			holder.withdrawDate = (TextView) convertView.findViewById(R.id.tvWithdrawDate);
			holder.withdrawAmt = (TextView) convertView.findViewById(R.id.tvWithdrawAmt);
			holder.state = (TextView) convertView.findViewById(R.id.tvState);
			holder.netrecAmt = (TextView) convertView.findViewById(R.id.tvNetrecAmt);
			convertView.setTag(holder);
		}
		
		BillBean cur = list.get(position);
		holder.withdrawDate.setText(cur.getWithdrawDate());
		holder.withdrawAmt.setText(cur.getWithdrawAmt() +"元");
		
		String stateStr;
		String state = cur.getState();
		// Status codes map as follows: 01 is success, 00 is unprocessed, and anything else,
		// including null, is shown as failure. For example, a state of 02 displays 失败.
		if("01".equals(state)){
			stateStr = "成功";
		}else if("00".equals(state)){
			stateStr = "未处理";
		}else{
			stateStr = "失败";
		}
		holder.state.setText(stateStr);
		// The net amount line is blank when the value is empty, null or the literal text null.
		// Otherwise a value of 98.5 shows as 实际到账：98.5元.
		holder.netrecAmt.setText(TextUtils.isEmpty(cur.getNetrecAmt()) || "null".equals(cur.getNetrecAmt()) ? "" : "实际到账："+cur.getNetrecAmt() +"元");
		
		return convertView;
	}
	

	class ViewHolder {
		TextView withdrawDate;
		TextView withdrawAmt;
		TextView state;
		TextView netrecAmt;
	}

	private String toS(Object o) {
		return o == null ? "" : o.toString();
	}
}
