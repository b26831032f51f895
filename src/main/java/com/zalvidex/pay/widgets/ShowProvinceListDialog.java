/*
 * Three-step picker over nested maps. Each province map holds a cityList of city maps, and each
 * city map holds an areaList of area maps. Every open starts at the province list, and each tap
 * descends one level; level tracks the current list, and province and city keep the earlier picks.
 * An area tap sends all three names and ids plus the area's bankcode to the callback.
 */
package com.zalvidex.pay.widgets;

import java.util.ArrayList;
import java.util.HashMap;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.pay.R;

/**
 * 省、市、区县三级选择对话框。选完区县后把三级的名称、id和区县的bankcode交给回调，
 * 回调自己关闭对话框。
 */
public class ShowProvinceListDialog extends DialogFragment {
	private static final int LEVEL_PROVINCE = 0;
	private static final int LEVEL_CITY = 1;
	private static final int LEVEL_AREA = 2;

	private IGetProvinceIdAndCityId callback;
	private String title;
	private ArrayList<HashMap<String, Object>> provinces;

	private TextView titleTxt;
	private ListView provinceListView;
	private int level;
	/**
	 * The list on screen; its order matches the adapter, so a click position indexes it directly.
	 */
	private ArrayList<HashMap<String, Object>> currentList;
	private HashMap<String, Object> province;
	private HashMap<String, Object> city;

	public ShowProvinceListDialog(IGetProvinceIdAndCityId callback) {
		this.callback = callback;
	}

	/**
	 * provinces 为null（加载失败）时显示空列表
	 */
	public void setContent(String title, ArrayList<HashMap<String, Object>> provinces) {
		this.title = title;
		this.provinces = provinces;
		// If the view already exists, it resets to the province list now; otherwise onCreateView
		// does it.
		if (provinceListView != null) {
			showList(LEVEL_PROVINCE, title, provinces);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No system title bar; titleTxt shows the current level's title instead.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_province_city, container, false);
		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		provinceListView = (ListView) view.findViewById(R.id.provinceListView);
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onPick(currentList.get(position));
			}
		});
		// 每次打开都从省份开始
		showList(LEVEL_PROVINCE, title, provinces);
		return view;
	}

	@SuppressWarnings("unchecked")
	private void onPick(HashMap<String, Object> item) {
		if (level == LEVEL_PROVINCE) {
			province = item;
			// A missing or null cityList shows an empty list, through the null handling in
			// showList.
			showList(LEVEL_CITY, "请选择城市", (ArrayList<HashMap<String, Object>>) item.get("cityList"));
		} else if (level == LEVEL_CITY) {
			city = item;
			showList(LEVEL_AREA, "请选择区县", (ArrayList<HashMap<String, Object>>) item.get("areaList"));
		} else {
			// String.valueOf turns a missing key into the text null. The dialog remains on the
			// area list after this call.
			callback.getProvinceIdAndCityId(String.valueOf(province.get("provName")),
					String.valueOf(province.get("provId")), String.valueOf(city.get("cityName")),
					String.valueOf(city.get("cityId")), String.valueOf(item.get("areaName")),
					String.valueOf(item.get("areaId")), String.valueOf(item.get("bankcode")));
		}
	}

	private void showList(int level, String title, ArrayList<HashMap<String, Object>> list) {
		this.level = level;
		// A null list becomes an empty one, so the loop and later click lookups do not fail.
		currentList = list == null ? new ArrayList<HashMap<String, Object>>() : list;
		// Each level reads its own name key: provName, cityName or areaName.
		String key = level == LEVEL_PROVINCE ? "provName" : level == LEVEL_CITY ? "cityName" : "areaName";
		ArrayList<String> names = new ArrayList<String>();
		for (HashMap<String, Object> map : currentList) {
			names.add(String.valueOf(map.get(key)));
		}
		titleTxt.setText(title);
		provinceListView.setAdapter(new ArrayAdapter<String>(provinceListView.getContext(),
				android.R.layout.simple_list_item_1, names));
	}

	public interface IGetProvinceIdAndCityId {
		void getProvinceIdAndCityId(String provName, String provId, String cityName, String cityId,
				String areaName, String areaId, String bankcode);
	}
}
