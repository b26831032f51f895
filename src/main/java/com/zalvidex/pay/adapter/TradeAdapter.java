/*
 * Turns trade records into list rows. Each row shows a business-type label, the amount with a 元
 * suffix, the raw time and a readable status. Rows are inflated once and their four TextViews are
 * cached in a ViewHolder tag. The list is read live, as in QuestionAdapter.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.Enumerates;
import com.zalvidex.pay.beans.TradeBean;

import java.util.List;

/**
 * Binds TradeBean rows to item_trade and reuses inflated rows through the ViewHolder tag.
 */
public class TradeAdapter extends BaseAdapter {

	private Context context;
	private List<TradeBean> list;

	public TradeAdapter(Context context, List<TradeBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Only swaps the list reference; the caller calls notifyDataSetChanged.
	 */
	public void refreshValues(List<TradeBean> l) {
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
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_trade, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_deal_record_name);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_deal_record_amount);
			holder.date = (TextView) convertView.findViewById(R.id.tv_deal_record_date);
			holder.status = (TextView) convertView.findViewById(R.id.tv_deal_record_status);
			convertView.setTag(holder);
		}

		TradeBean cur = list.get(position);
		// Unknown business types show the same label as "00", as TradeDetailActivity does.
		String name = Enumerates.TradeTypeOption.BaiHuo.Key();
		// The loop has no break, so if several options share a value the last match sets the
		// label; for example, a busType equal to one option's Value shows that option's Key.
		for (Enumerates.TradeTypeOption option : Enumerates.TradeTypeOption.values()) {
			if (option.Value().equals(cur.getBusType())) {
				name = option.Key();
			}
		}
		holder.name.setText(name);
		// The amount is shown as received, with no number formatting; for example, "12.50" becomes
		// "12.50元".
		holder.amount.setText(cur.getTranAmt() + "元");
		// The time string is shown unchanged, without Utils.datePaser.
		holder.date.setText(cur.getTarnTime());

		String status = cur.getTranState();
		// Only "00", "01" and "04" are translated; any other code, such as "02", is displayed as
		// the raw code.
		if ("00".equals(status)) {
			status = "未支付";
		} else if ("01".equals(status)) {
			status = "支付成功";
		} else if ("04".equals(status)) {
			status = "处理中";
		}
		holder.status.setText(status);

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView amount;
		TextView date;
		TextView status;
	}
}
