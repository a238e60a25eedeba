/*
 * Binds a list of price options to payment rows, each row showing a selection icon, an optional
 * tip, a fixed or editable price and an optional struck-through original price. getView reads each
 * bean's choose, flag, edit-mode, description and price fields and picks which price widget is
 * visible. chageChooseItem rewrites those bean fields around one chosen item and refreshes the
 * list. getEditContent reads back the editable price field bound last. The watcher given to
 * setTextWatcher is attached to each editable price field as it is bound, so it should be set
 * before the list is shown.
 */
package com.jaldevik.weixinmh.fun.extension;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.OrderPriceListBean;
import com.jaldevik.weixinmh.common.tool.imagetools.ResTool;

import java.util.List;

public class ExtensionAddPayAdapter extends BaseAdapter {
	
	private List<OrderPriceListBean> orderPriceListBeans ;
	private ViewHolder viewHolder ;
	private Context context ;
	private TextWatcher textOl ;
	/**
	 * Editable price field of the last bound row whose edit mode is neither empty nor "N"; null
	 * when no such row is bound, and getEditContent then returns "0".
	 */
	private EditText editPriceView ;
	public ExtensionAddPayAdapter (Context context ,List<OrderPriceListBean> orderPriceListBeans){
		this.context = context ;
		this.orderPriceListBeans = orderPriceListBeans ;
	}
	@Override
	public int getCount() {
		return orderPriceListBeans.size();
	}

	@Override
	public OrderPriceListBean getItem(int position) {
		return orderPriceListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// The ViewHolder constructor stores itself in the row's tag, so a recycled row skips
			// inflation and findViewById.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.view_adapter_pay_item, null);
				viewHolder = new ViewHolder(convertView);
			}else{
				viewHolder= (ViewHolder) convertView.getTag();
			}
			OrderPriceListBean orderBeans = getItem(position);
			if (orderBeans.isChoose()) {
				viewHolder.choose_image.setImageBitmap(ResTool.getdecodeResource(R.drawable.radiogroup_bg));
			} else {
				viewHolder.choose_image.setImageBitmap(ResTool.getdecodeResource(R.drawable.radiogroup_bg_on));
			}
			  String tvTipContent = orderBeans.getFlagTxt();
			  int  tvTip = orderBeans.getFlag();
			  // The tip shows only when flag is 1 and the text is non-empty; otherwise it is
			  // cleared so a recycled row does not keep an earlier row's tip.
			  if (tvTip == 1&&!TextUtils.isEmpty(tvTipContent)) {
				  viewHolder.tvChooseTip.setText(tvTipContent);
			     } else {
				  viewHolder.tvChooseTip.setText("");
			     }
				String isEidt = orderBeans.isEidt();
				String desc = orderBeans.getDesc();
				String price = orderBeans.getPrice();
				// A recycled row may hold the tracked EditText; releasing it here means
				// editPriceView is set again below only if this row is still editable.
				if (editPriceView == viewHolder.adapter_pay_item_text_price) {
					editPriceView = null;
				}
				// An empty edit mode gives a fixed-price row with the description in parentheses
				// and "¥" before the price. A non-empty mode hides the description; "N" shows the
				// price as plain text, and any other value shows the EditText.
				if (!TextUtils.isEmpty(isEidt)) {
					viewHolder.adapter_pay_line.setVisibility(View.VISIBLE);
					viewHolder.adapter_pay_item_text_content.setText("("+desc+")");
					viewHolder.choose_text.setText(price);
					viewHolder.adapter_pay_item_text_content.setVisibility(View.GONE);
					if ("N".equals(isEidt)) {
						viewHolder.adapter_pay_item_text_price.setVisibility(View.GONE);
						viewHolder.choose_text.setVisibility(View.VISIBLE);
					} else {
						viewHolder.choose_text.setVisibility(View.GONE);
						viewHolder.adapter_pay_item_text_price.setVisibility(View.VISIBLE);
						// Removing before adding keeps a recycled EditText from holding the same
						// watcher twice, which would fire it twice per change.
						viewHolder.adapter_pay_item_text_price.removeTextChangedListener(textOl);
						viewHolder.adapter_pay_item_text_price.addTextChangedListener(textOl);
						editPriceView = viewHolder.adapter_pay_item_text_price;
					}
				} else {
					viewHolder.adapter_pay_item_text_content.setVisibility(View.VISIBLE);
					viewHolder.adapter_pay_line.setVisibility(View.VISIBLE);
					viewHolder.adapter_pay_item_text_price.setVisibility(View.GONE);
					viewHolder.choose_text.setVisibility(View.VISIBLE);
					viewHolder.choose_text.setText("¥"+price);
					viewHolder.adapter_pay_item_text_content.setText("("+desc+")");
				}
			
				// A non-empty original price replaces the price text with "¥" plus that price,
				// struck through, and puts the current price and the first-pay tip in the
				// favorable field. For example, original "30" and price "20" give a crossed-out
				// "¥30" and "20" followed by the tip.
				String originalPrice = orderBeans.getOriginalPrice();
				if (!TextUtils.isEmpty(originalPrice)) {
					viewHolder.choose_text.setText("¥"+originalPrice);
					viewHolder.choose_text.setPaintFlags(viewHolder.choose_text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //加中划线
					viewHolder.adapter_pay_item_text_favorable.setText(orderBeans.getPrice());
					viewHolder.adapter_pay_item_text_favorable.append(context.getString(R.string.first_pay_tip));
				} else {
					// The strike flag must be cleared here because a recycled TextView keeps the
					// paint flags of the row it showed before.
					viewHolder.choose_text.setPaintFlags(viewHolder.choose_text.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					viewHolder.adapter_pay_item_text_favorable.setText("");
				}
		    return convertView;
	}
	
	private class ViewHolder {
		ImageView choose_image;
		TextView adapter_pay_item_text_favorable;
		TextView choose_text;
		TextView adapter_pay_item_text_content;
		ImageView adapter_pay_item_text_tip; 
		EditText adapter_pay_item_text_price;
		View adapter_pay_line ; 
		TextView tvChooseTip ; 
		public ViewHolder(View convertView){
			choose_image= (ImageView) convertView.findViewById(R.id.pay_item_choose);
			adapter_pay_item_text_favorable = (TextView) convertView.findViewById(R.id.adapter_pay_item_text_favorable);
			choose_text = (TextView) convertView.findViewById(R.id.adapter_pay_item_text); 
			adapter_pay_item_text_content= (TextView) convertView.findViewById(R.id.adapter_pay_item_text_content);
			adapter_pay_item_text_tip = (ImageView) convertView.findViewById(R.id.adapter_pay_item_text_tip); 
			adapter_pay_item_text_price= (EditText) convertView.findViewById(R.id.adapter_pay_item_text_price); 
			adapter_pay_line = convertView.findViewById(R.id.adapter_pay_line); 
			tvChooseTip = (TextView) convertView.findViewById(R.id.adapter_pay_tip); 
			convertView.setTag(this);
		}	
		}

	/**
	 * Returns the tracked field's text, or "0" when no editable row is bound.
	 */
	public String getEditContent(){
		String editText = "0" ; 
		if (editPriceView !=null) {
			editText = editPriceView.getText().toString(); 
		}
		return editText;
	}
	/**
	 * Beans equal to the argument become chosen and all others unchosen. Beans with a non-empty
	 * edit mode switch to "Y" when chosen and "N" otherwise, so after the refresh only the chosen
	 * editable row shows its input field.
	 */
	public void chageChooseItem(OrderPriceListBean orderPriceListBean){
		for (OrderPriceListBean OrderPriceListB : orderPriceListBeans) {
			if(orderPriceListBean.equals(OrderPriceListB)){ 
				OrderPriceListB.setChoose(true);
				if (!TextUtils.isEmpty(OrderPriceListB.isEidt())) {
					OrderPriceListB.setEidt("Y");
				}
			}else{
				OrderPriceListB.setChoose(false);
				if (!TextUtils.isEmpty(OrderPriceListB.isEidt())) {
					OrderPriceListB.setEidt("N");
				}
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Rows already bound keep their old watcher until getView binds them again.
	 */
	public void setTextWatcher (TextWatcher textOl) {
		this.textOl = textOl ; 
	}

}
