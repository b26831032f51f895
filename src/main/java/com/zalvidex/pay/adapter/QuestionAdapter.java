/*
 * Supplies question entries to a list view. The list passed to the constructor or to refreshValues
 * is read directly by getCount and getView, so changes show up after the caller's next
 * notifyDataSetChanged.
 */
package com.zalvidex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.QuestionBean;

import java.util.List;

/**
 * Binds QuestionBean rows to item_question and reuses inflated rows through the ViewHolder tag.
 */
public class QuestionAdapter extends BaseAdapter {

	private Context context;
	private List<QuestionBean> list;

	public QuestionAdapter(Context context, List<QuestionBean> list) {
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
	public void refreshValues(List<QuestionBean> l) {
		this.list = l;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever rows are added to or removed from the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries the holder that setTag stored on it, so findViewById runs
		// only once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// With a null parent, the root layout params of item_question are not resolved against
			// the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_question, null);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.content = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		}

		// position comes from the ListView and stays below getCount while the list is unchanged.
		QuestionBean cur = list.get(position);
		holder.title.setText(cur.getTitle());
		holder.content.setText(cur.getContent());

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
	}
}
