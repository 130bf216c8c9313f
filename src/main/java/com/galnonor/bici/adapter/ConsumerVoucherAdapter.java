/*
 * Lists the codes of one game, showing each code, its expiry date and a button to mark it
 * consumed. Tapping the button on an unpaid code stores that code in currentModel and opens a
 * confirm dialog built once in the constructor. Confirming posts the game id and the code to the
 * server, and on success the owning fragment is asked to refresh. setData must have run before a
 * confirm, because the request reads the game id from conversionModel.
 */
package com.galnonor.bici.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.fragment.ConsumptionFragment;
import com.galnonor.bici.http.BiCiHttpUtils;
import com.galnonor.bici.http.BiCiRequestCallBack;
import com.galnonor.bici.model.ConsumerVoucherModel;
import com.galnonor.bici.model.ConversionModel;
import com.galnonor.bici.util.DialogUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 消费券的适配器
 * 
 */
public class ConsumerVoucherAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ConsumerVoucherModel> consumerVoucherModels;
	/**
	 * Source of the game id in the request; setData sets it together with the code list.
	 */
	private ConversionModel conversionModel;
	private Dialog dialog;
	/**
	 * The voucher whose button was tapped last. The row click and requestConsumption share it, so
	 * a later tap replaces it before confirming.
	 */
	private ConsumerVoucherModel currentModel;
	private BiCiHttpUtils httpUtils;
	private ConsumptionFragment consumptionFragment;

	public ConsumerVoucherAdapter(Activity context,
			ConsumptionFragment consumptionFragment) {
		this.context = context;
		this.consumptionFragment = consumptionFragment;
		// One dialog per adapter, wired to clickListener. That field is declared further down, but
		// it is initialized before the constructor body runs because field initializers run first.
		this.dialog = DialogUtil.consumptionDialog(context, clickListener);
		this.httpUtils = new BiCiHttpUtils();
	}

	public void setData(ConversionModel conversionModel) {
		this.conversionModel = conversionModel;
		// Only the game's code array is listed, and getCount treats a null array as empty.
		this.consumerVoucherModels = conversionModel.getCodearray();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return consumerVoucherModels == null ? 0 : consumerVoucherModels.size();
	}

	@Override
	public Object getItem(int position) {
		return consumerVoucherModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_consumer_voucher_layout, null);
		    viewHolder.shop_code = (TextView) convertView.findViewById(R.id.shop_code);
		    viewHolder.consumer_voucher_expdate = (TextView) convertView.findViewById(R.id.consumer_voucher_expdate);
		    viewHolder.consumption_btn = (Button) convertView.findViewById(R.id.consumption_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ConsumerVoucherModel consumerVoucherModel = consumerVoucherModels.get(position);
		viewHolder.shop_code.setText(consumerVoucherModel.getCode());
		viewHolder.consumer_voucher_expdate.setText(context.getResources().getString(R.string.expdate) + consumerVoucherModel.getExpdate());
		int is_paid = consumerVoucherModel.getIs_paid();
		// 0 means unpaid; any other value takes the consumed branch.
		if(is_paid == 0){
			//是否已支付	0：未支付，1：已支付	
			viewHolder.consumption_btn.setEnabled(true);
			viewHolder.consumption_btn.setText(R.string.not_consumption);
			// Each branch sets colour, paint flags and typeface in full, because a recycled row
			// may come from the other state.
			viewHolder.shop_code.setTextColor(Color.parseColor("#1DCDE5"));
			// Setting the flags to 0 removes strike-through and also anti-aliasing. The else
			// branch sets both back together.
			viewHolder.shop_code.getPaint().setFlags(0);// 取消删除线
			viewHolder.shop_code.setTypeface(Typeface.DEFAULT);// 恢复默认字体
			// A new listener on each bind captures this row's model. In consumed rows the button
			// is disabled, so a listener left over from recycling does not fire.
			viewHolder.consumption_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentModel = consumerVoucherModel;
					dialog.show();
				}
			});
		}else {
			viewHolder.consumption_btn.setEnabled(false);
			viewHolder.consumption_btn.setText(R.string.already_consumption);
			viewHolder.shop_code.setTextColor(Color.parseColor("#585858"));
			viewHolder.shop_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置删除线 
			viewHolder.shop_code.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);//设置斜体字 
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView shop_code;
		TextView consumer_voucher_expdate;
		Button consumption_btn;
	}
    
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the cancel and confirm ids are handled; other views in the dialog do nothing
			// here.
			switch (v.getId()) {
			case R.id.cancel_btn://取消
				dialog.dismiss();
				break;
			case R.id.sure_btn://确定
				// The dialog closes before the request starts, so the result arrives with no
				// dialog shown.
				dialog.dismiss();
				requestConsumption();
				break;
			}
		}
	};
	
	/**
	 * 请求服务器确认盟友码使用
	 */
	private void requestConsumption() {
		// The body carries the game id from conversionModel and the code from currentModel, the
		// last tapped voucher.
		RequestParams params = new RequestParams();
		// 游戏ID
		params.addBodyParameter("gameid", conversionModel.getGame_id());
		// 盟友码
		params.addBodyParameter("code", currentModel.getCode());
		httpUtils.post("https://api.example/game/updategamecode/",
				params, requestCallBack);
	}
	
	// 请求服务器
	private BiCiRequestCallBack<String> requestCallBack = new BiCiRequestCallBack<String>() {

		// Only success is handled. Reloading is left to the fragment, and this adapter changes no
		// row itself.
		@Override
		public void onCallBackSuccess(String str) {
			// 刷新消费券页面
			consumptionFragment.OnCallBackReFresh();
		}
	};
}
