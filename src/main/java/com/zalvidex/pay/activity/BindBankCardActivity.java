/*
 * Collects what is needed to bind or change a debit card: two camera photos, the issuing bank
 * picked from a server-fetched list, the card number and a province/city/area picked in a dialog.
 * It then posts them to one of two endpoints. onCreate reads operType, and initData fills lstBanks
 * while the submit button is disabled. onClick then routes each tap to the camera, the bank
 * dropdown, the region picker or upload. Every capture is written to the one photoPath file and
 * then scaled and encoded into idFront or idCardBca. The region tree is fetched once into
 * firstArrayList, and the picker's callback stores the chosen ids as TextView hints, which upload
 * reads back.
 */
package com.zalvidex.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.PopupDataInfo;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.BitmapUtil;
import com.zalvidex.pay.utils.FileUtil;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.HeaderView;
import com.zalvidex.pay.widgets.ShowProvinceListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindBankCardActivity extends BaseActivity implements View.OnClickListener,ShowProvinceListDialog.IGetProvinceIdAndCityId,PopupWindow.OnDismissListener {
	
	private HeaderView header;
	private ImageView btn_bca_front,btn_idcard_bca,btn_bca_back;
	private Button btn_bca_next,btn_example;
	private RelativeLayout recruitmentReLayout,llExample;
	private TextView txt_province,txt_city,txt_area;
	private EditText et_cradNo;
	Bitmap b1,b2;
	private ShowProvinceListDialog showProvinceListDialog;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts on ADD_ID_CARD_FRONT and
	 * ADD_ID_CARD_BCA and ignores any other OK result.
	 */
	private final int ADD_ID_CARD_FRONT = 0x65,ADD_ID_CARD_SIDE=0x66,ADD_ID_CARD_BCA=0x67;
	private int screenWidth=0,screenHeight=0;
	/**
	 * A single file reused by every capture, so each new photo overwrites the previous one before
	 * it is scaled and encoded.
	 */
	private String photoPath = FileUtil.TD_PRJECT_PATH+"pic.jpg";
	private String et_cradNoStr;
	private String provId;
	private String cityId;
	private String areaId;
	/**
	 * Region tree: each province map holds provName, provId and cityList; each city map holds
	 * cityId, cityName, provId and areaList; each area map holds areaId, areaName and bankcode.
	 * Null means not loaded yet.
	 */
	private ArrayList<HashMap<String, Object>>  firstArrayList=null;
	/**
	 * String forms of the photos made by BitmapUtil; upload refuses to submit while idFront or
	 * idCardBca is still null.
	 */
	private String idFront,idSide,idCardBca;
	private String bankcode;
	private TextView tvBankType;
	PopupWindow pw;
	private RelativeLayout rlBankType;
	List<PopupDataInfo> lstBanks = new ArrayList<PopupDataInfo>();
	String operType = "1"; // 1-首次绑定  2-变更绑定
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard);
		// The extra may be absent, and a null or empty value falls back to "1" on the next line.
		operType = getIntent().getStringExtra("operType");
		if(TextUtils.isEmpty(operType)) operType="1";
		initUI();
		initData();
	}
	private void initUI() {
		// Only change mode retitles the header; otherwise the layout's own title stays.
		if("2".equals(operType)){
			header = (HeaderView) findViewById(R.id.header);
			header.getTvTitle().setText("储蓄卡变更");
		}
		btn_bca_front = (ImageView) findViewById(R.id.btn_bca_front);
		btn_bca_front.setOnClickListener(this);
		btn_idcard_bca = (ImageView) findViewById(R.id.btn_idcard_bca);
		btn_idcard_bca.setOnClickListener(this);
		et_cradNo = (EditText) findViewById(R.id.et_cradNo);
		txt_province = (TextView) findViewById(R.id.txt_province);
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_area = (TextView) findViewById(R.id.txt_area);
		recruitmentReLayout = (RelativeLayout) findViewById(R.id.recruitmentReLayout);
		recruitmentReLayout.setOnClickListener(this);
		btn_bca_next = (Button) findViewById(R.id.btn_bca_next);
		btn_bca_next.setOnClickListener(this);
		showProvinceListDialog = new ShowProvinceListDialog(this);
		btn_example = (Button) findViewById(R.id.btn_example);
		btn_example.setOnClickListener(this);
		llExample = (RelativeLayout) findViewById(R.id.llExample);
		rlBankType = (RelativeLayout) findViewById(R.id.rlBankType);
		rlBankType.setOnClickListener(this);
		tvBankType = (TextView) findViewById(R.id.tvBankType);
	}
	
	
	/**
	 * 获取银行卡类型
	 */
	private void initData(){
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("code", "YBBANKTYPE");
		// Posts the dictionary code YBBANKTYPE. onStart disables the submit button and onFinish
		// re-enables it, so upload cannot run while the list loads. A network failure is ignored
		// and leaves lstBanks empty.
		MyHttpClient.post(BindBankCardActivity.this, Urls.GET_DICT_LIST, params, new AsyncHttpResponseHandler() {
			public void onStart() {
				btn_bca_next.setEnabled(false);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if(rsp.isSuccess()){
						JSONArray array = rsp.getJsonBody().getJSONArray("dictList");
						// Each dictList entry becomes a PopupDataInfo of dictId and dictName,
						// appended in server order; the dropdown position indexes this list.
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = array.getJSONObject(i);
							lstBanks.add(new PopupDataInfo(temp.optString("dictId"), temp.optString("dictName")));
						}
					}else{
						T.ss(rsp.getRSPMSG());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFinish() {
				btn_bca_next.setEnabled(true);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bca_front:
			takePicture(ADD_ID_CARD_FRONT);
			break;
		case R.id.btn_idcard_bca:
			takePicture(ADD_ID_CARD_BCA);
			break;
		case R.id.rlBankType:
			selectBankType();
			break;
		case R.id.recruitmentReLayout:
			getProvincesAndCity();
			break;
		case R.id.btn_bca_next:
			upload();
			break;
		case R.id.btn_example:
			hideExample();
			break;
		case R.id.btn_bca_back:
			takePicture(ADD_ID_CARD_SIDE);
			break;
		default:
			break;
		}
	}
	private void selectBankType() {
		Utils.hideSoftInput(this);
		// A pick stores the bank name as the text and its dict id as a tag under R.id.id; upload
		// requires that tag, so typed or placeholder text alone never passes.
		AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
			@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					tvBankType.setText(lstBanks.get(position).getText());
					tvBankType.setTag(R.id.id,lstBanks.get(position).getId());
					pw.dismiss();
				}
			};
			// The returned window is kept in pw so the item listener can dismiss it; this activity
			// is passed as the dismiss listener, whose onDismiss does nothing.
			pw = Utils.showDropDown(this, rlBankType, lstBanks, itemClickListener,this,0,8);
	}
	private void hideExample() {
		llExample.setVisibility(View.GONE);
		/* 滚动回顶部 */
        ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
        scroll.scrollTo(0, 0);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancelled camera, only shows a toast and
		// keeps the earlier photo strings.
		if(resultCode != RESULT_OK){
			T.ss(BindBankCardActivity.this, "操作取消");
		}else{
			switch (requestCode) {
			case ADD_ID_CARD_FRONT:
				// The order matters: setBitmapToImageView assigns b1 first, and the next line
				// encodes that field.
				setBitmapToImageView(photoPath, btn_bca_front,1);
				idFront = BitmapUtil.Bitmap2String(b1,200);
				break;
			case ADD_ID_CARD_BCA:
				setBitmapToImageView(photoPath, btn_idcard_bca,2);
				idCardBca = BitmapUtil.Bitmap2String(b2,200);
				break;
			}
		}
	}
	/**
	 * 按控件大小压缩图片并显示，结果保存到b1或b2。
	 * @param imagePath
	 * @param iamgeView
	 * @param whitch
	 */
	private void setBitmapToImageView(String imagePath ,ImageView iamgeView,int whitch){
		// Scales the captured file to the view's current on-screen width and height, so the view
		// must already be laid out.
		Bitmap tempValue = BitmapUtil.resizeImageSecondMethod(imagePath,iamgeView.getWidth(),iamgeView.getHeight());
		iamgeView.setImageBitmap(tempValue);
		// Pins the view to the size just measured, so a retake is scaled into the same box.
		iamgeView.setLayoutParams(new LinearLayout.LayoutParams(iamgeView.getWidth(),iamgeView.getHeight()));
		
		// 1 stores into b1 and 2 into b2; any other value only displays the image.
		if(1 == whitch){
			b1 = tempValue;
		}else if(2==whitch){
			b2 = tempValue;
		}
	}
	/**
	 * 开线程转化图片为字符串
	 * @param whereImage
	 * @param imagePath
	 * @param requSize
	 */
	private void setBitmapTransformString(final int whereImage,final String imagePath,final int requSize){
		// Encodes on a new thread and writes the field matching the request code, passing
		// screenWidth and screenHeight as bounds.
		new Thread(){
			@Override
			public void run() {
				switch(whereImage){
				case ADD_ID_CARD_FRONT:
					idFront = BitmapUtil.bitmapTransformString(imagePath,screenWidth,screenHeight,requSize);
					break;
				case ADD_ID_CARD_SIDE:
					idSide = BitmapUtil.bitmapTransformString(imagePath,screenWidth,screenHeight,requSize);
					break;
				case ADD_ID_CARD_BCA:
					idCardBca = BitmapUtil.bitmapTransformString(imagePath,screenWidth,screenHeight,requSize);
					break;
				}
			}
		}.start();
	}
	/**
	 * 拍照并返回结果
	 */
	private void takePicture(int code){  
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        // EXTRA_OUTPUT makes the camera write the full image to photoPath, which is why
        // onActivityResult reads that file rather than the returned intent.
        File f = new File(photoPath);  
        Uri u = Uri.fromFile(f);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);   
        startActivityForResult(intent, code);  
	}
	
	/**
	 * 获取省份城市
	 */
	private void getProvincesAndCity() {
		HashMap<String,String> params = new HashMap<String, String>();
		postFromDing(Urls.PROVINCE, params);
	}
	private void postFromDing(String url,HashMap<String, String> params) {
		// With the tree cached, the picker opens at once with no request; the isVisible check
		// stops the same dialog fragment being shown twice.
		if(firstArrayList!=null){
			dismissLoadingDialog();
			showProvinceListDialog.setContent("请选择省份",firstArrayList);
			if(!showProvinceListDialog.isVisible()){
				showProvinceListDialog.show(getSupportFragmentManager(),"PROVINCE_DIALOG");
			}
		}else{
		MyHttpClient.post(BindBankCardActivity.this,url,params, new AsyncHttpResponseHandler() {
				public void onStart() {
					showLoadingDialog();
				}
				// onFinish runs after both success and failure and opens the picker with whatever
				// firstArrayList holds, which is null if the request failed or the response was
				// not a success.
				public void onFinish() {
					dismissLoadingDialog();
					showProvinceListDialog.setContent("请选择省份",firstArrayList);
					if(!showProvinceListDialog.isVisible()){
						showProvinceListDialog.show(getSupportFragmentManager(),"PROVINCE_DIALOG");
					}
				};
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					ArrayList<HashMap<String, Object>>  secondArrayList=null;
					ArrayList<HashMap<String, Object>>  thirdArrayList=null;
					try {
						BasicResponse result = new BasicResponse(responseBody)
								.getResult();
						if (result.isSuccess()) {
							// A fresh list is built only for a success response, so a failed parse
							// never mixes with an earlier tree.
							firstArrayList = new ArrayList<HashMap<String,Object>>();
							JSONObject jsonOneBody = result.getJsonBody();
							JSONArray jsonOneArray = jsonOneBody.getJSONArray("province");
							for (int i = 0; i < jsonOneArray.length(); i++) {
								HashMap<String, Object> firstHashMap = new HashMap<String, Object>();
								JSONObject jsonTwoBody = jsonOneArray.getJSONObject(i);
								JSONArray jsonSecondArray = jsonTwoBody.getJSONArray("cityList");
								// secondArrayList and thirdArrayList are declared outside the
								// loops and replaced per province and per city, so each map gets
								// its own list.
								if (jsonSecondArray != null) {
									secondArrayList = new ArrayList<HashMap<String,Object>>();
									for(int j=0; j<jsonSecondArray.length(); j++){
										HashMap<String, Object> secondHashMap = new HashMap<String, Object>();
										JSONObject jsonThirdBody = jsonSecondArray.getJSONObject(j);
										JSONArray jsonThirdArray = jsonThirdBody.getJSONArray("areaList");
										if(jsonThirdArray != null){
											thirdArrayList = new ArrayList<HashMap<String, Object>>();
											for(int k=0;k<jsonThirdArray.length();k++){
												HashMap<String, Object> thirdHashMap = new HashMap<String, Object>();
												// get throws JSONException when a key is missing,
												// which ends parsing and drops the tree through the
												// catch below.
												thirdHashMap.put("areaId", jsonThirdArray.getJSONObject(k).get("areaId"));
												thirdHashMap.put("areaName", jsonThirdArray.getJSONObject(k).get("areaName"));
												thirdHashMap.put("bankcode", jsonThirdArray.getJSONObject(k).get("bankcode"));
												thirdArrayList.add(thirdHashMap);
											}
										}
										secondHashMap.put("cityId", jsonSecondArray.getJSONObject(j).get("cityId"));
										secondHashMap.put("cityName", jsonSecondArray.getJSONObject(j).get("cityName"));
										secondHashMap.put("provId", jsonSecondArray.getJSONObject(j).get("provId"));
										secondHashMap.put("areaList", thirdArrayList);
										secondArrayList.add(secondHashMap);
									}
								}
								firstHashMap.put("cityList", secondArrayList);
								firstHashMap.put("provName", jsonTwoBody.get("provName"));
								firstHashMap.put("provId", jsonTwoBody.get("provId"));
								firstArrayList.add(firstHashMap);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						// a tree cut short by the error is not kept, so the next tap asks again
						firstArrayList = null;
					}
				}
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					T.ss(BindBankCardActivity.this, "网络连接超时");
				}
			});
		}
	}
	@Override
	public void onBackPressed() {
		// Dismisses a visible picker before the activity closes.
		onDestoryDialog();
		super.onBackPressed();
	}
	private void onDestoryDialog(){
		// The field is nulled only when the dialog was visible at the time.
		if(null != showProvinceListDialog && showProvinceListDialog.isVisible()){
			showProvinceListDialog.dismiss();
			showProvinceListDialog=null;
		}
	}
	@Override
	public void getProvinceIdAndCityId(String provName,
			String provId,String cityName, String cityId,String areaName , String areaId,String bankcode) {
		// Names go into the visible text and ids into the hints, which stay hidden behind the
		// text; upload reads the ids from the hints. The area's bankcode is kept for submission.
		showProvinceListDialog.dismiss();
		txt_province.setText(provName);
		txt_province.setHint(provId);
		txt_city.setText(cityName);
		txt_city.setHint(cityId);
		txt_area.setText(areaName);
		txt_area.setHint(areaId);
		this.bankcode = bankcode;
	}
	
	private void upload() {
		// Checks run in a fixed order: front photo, combined photo, bank, card number, digits
		// only, region. The first failure shows a toast and stops.
		if(idFront == null){
			T.ss(BindBankCardActivity.this, "请上传银行卡正面照片");
			return ;
		}
		if(idCardBca == null){
			T.ss(BindBankCardActivity.this, "请上传银行卡+身份证+本人合照");
			return ;
		}
		
		//判断银行卡开户行
		if(tvBankType.getTag(R.id.id) == null){
			T.ss(BindBankCardActivity.this, "请选择开户银行!");
			return;
		}else if(TextUtils.isEmpty(tvBankType.getText().toString()) || "请选择开户银行".equals(tvBankType.getText().toString())){
			T.ss(BindBankCardActivity.this, "请选择开户银行!");
			return;
		}
		
		et_cradNoStr = et_cradNo.getText().toString();
		if(TextUtils.isEmpty(et_cradNoStr)){
			T.ss(BindBankCardActivity.this, "请输入银行卡号!");
			return ;
		}
		// Spaces or dashes fail here; for example "6222 0202" is rejected, while "62220202"
		// passes.
		if(!TextUtils.isDigitsOnly(et_cradNoStr)){
			T.ss(BindBankCardActivity.this, "银行卡号只能输入数字!");
			return ;
		}
		provId = txt_province.getHint().toString();
		cityId = txt_city.getHint().toString();
		areaId = txt_area.getHint().toString();
		// The check passes when either the province id or the city id is present.
		if(TextUtils.isEmpty(provId) && TextUtils.isEmpty(cityId)){
			T.ss(BindBankCardActivity.this, "请选择省市区!");
			return ;
		}
		String bankType = tvBankType.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("operType", operType);
		params.put("cardNo", et_cradNoStr);
		params.put("cardFront", idFront);
		params.put("cardBack", idCardBca);
		params.put("provinceId", provId);
		params.put("cityId", cityId);
		params.put("areaId", areaId);
		params.put("bankcode", bankcode);
		params.put("cnapsCode", "");
		params.put("bankType", bankType);
		// Change mode (operType "2") posts to BANKCARD_REBIND; any other value posts to
		// BANKCARD_EDIT.
		String url = Urls.BANKCARD_EDIT;
		if("2".equals(operType)){
			url = Urls.BANKCARD_REBIND;
		}
		MyHttpClient.post(BindBankCardActivity.this,url, params, new AsyncHttpResponseHandler() {
			public void onStart() {
				showLoadingDialog();
				// Clearing the cache means the next region tap fetches the tree again.
				firstArrayList = null;
			}
			public void onFinish() {
				dismissLoadingDialog();
			}
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				Logger.json(responseBody);
				BasicResponse r;
				try {
					r = new BasicResponse(responseBody).getResult();
					if(r.isSuccess()){
						T.showCustomeOk(BindBankCardActivity.this, "已提交审核");
						// On success it marks the card as under review in the global User state,
						// then closes with the exit animation. A refusal shows the server message
						// and keeps the form.
						User.cardBundingStatus = 1;
						finish();
						Utils.OutAnim(BindBankCardActivity.this);
					}else{
						T.ss(r.getRSPMSG());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	// 选择图片Dialog
	AlertDialog imgDialog;
		
	/**
	 * Launches the camera into photoPath with RequestCode_CAMERA only if external storage is
	 * usable; otherwise it shows a toast.
	 */
	private void showImageDialog() {
				if (FileUtil.isExernalStorageUseable()) {
					File f = new File(photoPath);  
			        Uri u = Uri.fromFile(f);
			        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intentFromCapture,RequestCode_CAMERA);
				} else {
					T.ss(BindBankCardActivity.this, "存储卡不可用");
				}
		}
		File tempFile;
		private final int RequestCode_SelectLogo = 0x0001;// 图库
		private final int RequestCode_CutLogo = 0x0002;// 裁剪
		private final int RequestCode_CAMERA = 0x0003;// 照相
		@Override
		public void onDismiss() {
			
		}
}
