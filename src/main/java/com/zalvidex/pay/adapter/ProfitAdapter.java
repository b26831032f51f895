/*
 * List adapter that shows one profit-share record per row from a list of ProfitBean, using the
 * same ViewHolder reuse as the bill list. Each row binds the order id, order amount, settlement
 * state and profit amount. refreshValues replaces the list reference without notifying the view,
 * so a call to notifyDataSetChanged must follow.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.ProfitBean;

import java.util.List;

public class ProfitAdapter extends BaseAdapter {

	private Context context;
	private List<ProfitBean> list;

	public ProfitAdapter(Context context,List<ProfitBean> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	public void refreshValues(List<ProfitBean> l){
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
		if (convertView != null) {
			// The holder comes from the tag set when the row was first inflated, so reused rows
			// skip the view lookups.
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_profit,null);
			holder.orderId = (TextView) convertView.findViewById(R.id.tvOrderId);
			holder.orderAmt = (TextView) convertView.findViewById(R.id.tvOrderAmt);
			holder.balanceState = (TextView) convertView.findViewById(R.id.tvBalanceState);
			holder.profitAmt = (TextView) convertView.findViewById(R.id.tvProfitAmt);
			convertView.setTag(holder);
		}
		
		ProfitBean cur = list.get(position);
		holder.orderId.setText(cur.getOrderId());
		holder.orderAmt.setText(cur.getOrderAmt() +"元");
		// Only the exact string 0 counts as unsettled. Any other value, including null or empty,
		// is shown as 已结算.
		holder.balanceState.setText("0".equals(cur.getBalanceState()) ? "未结算" : "已结算");
		// For example, a profit amount of 3.20 shows as 分润：3.20元.
		holder.profitAmt.setText("分润：" + cur.getProfitAmt() +"元");
		
		return convertView;
	}
	

	class ViewHolder {
		TextView orderId;
		TextView orderAmt;
		TextView custClass;
		TextView profitDate;
		TextView profitAmt;
		TextView profitRate;
		TextView reference;
		TextView referenceClass;
		TextView balanceState;
	}

	private String toS(Object o) {
		return o == null ? "" : o.toString();
	}
}
