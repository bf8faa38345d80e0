/*
 * Shows one saved poker hand on TV. The constructor picks a record by the index passed as the
 * first extra argument. It then fills the result banner, nine card images, the bonus and jackpot
 * markers, both hand-type labels and the total. Last, it appends one row per betting stage plus
 * bonus, jackpot and tea rows. setRecordInfo builds each row and uses getMoney for the ante and
 * street amounts. Every helper reads the shared recordInfo, so it must be set before any of them
 * runs.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.CardRecordData;
import com.wellavio.texaspoker.info.CardRecordInfo;
import com.wellavio.texaspoker.moudle.CardImage;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

/**
 * TV牌局详情
 * 
 */
public class TvRecordDetailsDialog extends TvDataDialog {

	/**
	 * Card view ids in the order of recordInfo.cardNum. The images are filled only when cardNum
	 * has exactly nine entries, so a null or shorter array leaves every card as laid out.
	 */
	private int[] _arrCards = new int[] { R.id.ivCard1, R.id.ivCard2,
			R.id.ivCard3, R.id.ivCard4, R.id.ivCard5, R.id.ivCard6,
			R.id.ivCard7, R.id.ivCard8, R.id.ivCard9 };
	CardRecordInfo recordInfo;
	LinearLayout llList;

	public TvRecordDetailsDialog(Activity context, int theme,
			FocusMetroManager.DialogType dialogType, Object... args) {
		super(context, theme, dialogType);
		setLayoutData(R.layout.tv_dialog_details, "");
		parentView.findViewById(R.id.btCloseWindow).setVisibility(View.GONE);
		// args[0] may be any object whose text is a decimal index, e.g. Integer 3 or "3", which
		// selects the fourth entry of the shared record list; that entry must already exist.
		int index = Integer.parseInt(args[0].toString());
		recordInfo = CardRecordData.getInstance().getRecordList().get(index);
		showResult(recordInfo.GameResult);
		if (recordInfo.cardNum != null && recordInfo.cardNum.length == _arrCards.length) {
			for (int i = 0; i < _arrCards.length; i++) {
				CardImage iv = (CardImage) parentView.findViewById(_arrCards[i]);
				iv.SetCard(recordInfo.cardNum[i]);
			}
		}

		showBJ(R.id.ivBonus, recordInfo.bonus);
		showBJ(R.id.ivJackpot, recordInfo.jackpot);

		showPattern(R.id.tvDealerPatterns, recordInfo.girlCardKind);
		showPattern(R.id.tvPlayerPatterns, recordInfo.playerCardKind);

		showResult(recordInfo.GameResult);
		TextView tvTotal = (TextView) parentView.findViewById(R.id.tvTotal);
		String total = NumberUtils.getGapNumAll(recordInfo.addUp);
		tvTotal.setText(total);

		llList = (LinearLayout) parentView.findViewById(R.id.llList);
		// One stage row is made for each comma-separated betinfo value, positions 0 to 3 being
		// ante, flop, turn and river. The bonus, jackpot and tea rows (indexes 4, 5 and 6) are
		// then appended after them in every case.
		String[] arr = recordInfo.betinfo.split(",");
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			setRecordInfo(i);
		}
		setRecordInfo(4);
		setRecordInfo(5);
		setRecordInfo(6);

	}

	/**
	 * This constructor neither loads the layout nor picks a record, and every other method here
	 * relies on both.
	 */
	public TvRecordDetailsDialog(Context context) {
		super(context);
	}

	@Override
	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
		super.updateFocus(keyCode, event, dialog);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		}
	}

	/**
	 * 设置View显示值
	 * 
	 * @param index
	 */
	private void setRecordInfo(int index) {
		// With a null parent the row's root layout attributes are not applied, so explicit params
		// give it the y795 width and a wrapped height.
		View view = inflater.inflate(R.layout.window_record_item, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
		TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width=context.getResources().getDimensionPixelSize(R.dimen.y795);
		view.setLayoutParams(params);
		// Each row goes in at position index + 1, or at the end when fewer rows precede it, so
		// child 0 of llList stays ahead of every row and the rows follow in index order.
		llList.addView(view, Math.min(index + 1, llList.getChildCount()));
		// Cases 0 to 3 read the amount at the same betinfo position and also copy it, formatted,
		// into that stage's summary field in the main layout.
		String[] arr = recordInfo.betinfo.split(",");
		if (arr.length >= 1) {
			String num = "";
			String money = "0";
			switch (index) {
			case 0:
				tvTitle.setText(R.string.mobile_ui_texas_betinfo_ante);
				num = NumberUtils.getGapNumAll(Integer.parseInt(arr[0]));
				setText(R.id.tvAnteNum, num);
				money = getMoney(true, tvMoney,num);
				break;
			case 1:
				tvTitle.setText(R.string.mobile_ui_texas_betinfo_flop);
				num = NumberUtils.getGapNumAll(Integer.parseInt(arr[1]));
				setText(R.id.tvFlopNum, num);
				money = getMoney(false,tvMoney, num);
				break;
			case 2:
				tvTitle.setText(R.string.mobile_ui_texas_betinfo_turn);
				num = NumberUtils.getGapNumAll(Integer.parseInt(arr[2]));
				setText(R.id.tvTurnNum, num);
				money = getMoney(false, tvMoney,num);
				break;
			case 3:
				tvTitle.setText(R.string.mobile_ui_texas_betinfo_river);
				num = NumberUtils.getGapNumAll(Integer.parseInt(arr[3]));
				setText(R.id.tvRiverNum, num);
				money = getMoney(false,tvMoney, num);
				break;
			case 4:
				tvTitle.setText(R.string.com_fun_record_text22);
				num = NumberUtils.getGapNumAll(recordInfo.bonus);
				int bonus;
				// Net bonus: with a positive reward type the stake is multiplied and the stake
				// itself subtracted, e.g. type 3 and bonus 100 give 300 - 100 = 200, shown "+200".
				// Otherwise the stake is lost, shown "-100". This amount is left unformatted,
				// unlike num.
				if (recordInfo.bonusRewardType > 0) {
					bonus = recordInfo.bonusRewardType * recordInfo.bonus
							- recordInfo.bonus;
				} else {
					bonus = -recordInfo.bonus;
				}
				money = String.valueOf(bonus);
				if (bonus > 0) {
					money = "+" + bonus;
				}
				tvMoney.setTextColor(context.getResources().getColor(
						R.color.win_color));
				break;
			case 5:
				tvTitle.setText(R.string.com_fun_record_text23);
				num = NumberUtils.getGapNumAll(recordInfo.jackpot);
				int jackpot;
				// Same rule as the bonus row, e.g. jackpot 50 with type 2 shows "+50", and with
				// type 0 shows "-50".
				if (recordInfo.jackpotRewardType > 0) {
					jackpot = recordInfo.jackpotRewardType * recordInfo.jackpot
							- recordInfo.jackpot;
				} else {
					jackpot = -recordInfo.jackpot;
				}
				money = String.valueOf(jackpot);
				if (jackpot > 0) {
					money = "+" + money;
				}
				tvMoney.setTextColor(context.getResources().getColor(
						R.color.win_color));
				break;
			case 6:
				tvTitle.setText(R.string.com_fun_record_text20);
				num = "";
				// The tea row has no stake count; its amount stays "0" unless tea is positive,
				// e.g. tea 20 shows "-" plus the formatted 20.
				if (recordInfo.tea>0) {
					money = "-" + NumberUtils.getGapNumAll(recordInfo.tea);
				}
				tvMoney.setTextColor(context.getResources().getColor(
						R.color.lose_color));
				break;
			}
			tvNum.setText(num);
			tvMoney.setText(money);
		}
	}

	/**
	 * 计算入池、赢、输、和
	 * @param isAnte 是否底注
	 * @param textView
	 * @param money
	 * @return
	 */
	String getMoney(boolean isAnte, TextView textView,String money) {
		String str = "";
		int color = context.getResources().getColor(R.color.win_color);
		// Ante rule: a win (GameResult 1) returns "+amount" only when playerCardKind is 5 or
		// higher, otherwise "0". Result -1 gives "0", and any other result shows the ante as lost.
		// Only "+amount" keeps win_color.
		if (isAnte) {
			if (recordInfo.GameResult == 1) {
				if(recordInfo.playerCardKind>=5){
					str = "+" + money;
				}else{
					str = "0";
					color = context.getResources().getColor(R.color.lose_color);
				}
			}else if(recordInfo.GameResult == -1) {
				str = "0";
				color = context.getResources().getColor(R.color.lose_color);
			} else {
				str = "-" + money;
				color = context.getResources().getColor(R.color.lose_color);
			}
		} else {
			// Street amounts: -1 gives "0", 0 gives "-amount" in lose_color, 1 gives "+amount",
			// and 2 gives a fixed one-character mark. Any other value returns an empty string. All
			// results except 0 keep win_color.
			switch (recordInfo.GameResult) {
			case -1:
				str = "0";
				break;
			case 0:
				str = "-" + money;
				color = context.getResources().getColor(R.color.lose_color);
				break;
			case 1:
				str = "+" + money;
				break;
			case 2:
				str = "一";
				break;
			}
		}
		textView.setTextColor(color);
		return str;
	}

	void setText(int id, String text) {
		TextView textView = (TextView) parentView.findViewById(id);
		textView.setText(text);
	}

	/**
	 * 显示输赢结果
	 * 
	 * @param result
	 */
	void showResult(int result) {
		ImageView ivResultLine = (ImageView) parentView
				.findViewById(R.id.ivResultLine);
		ShaderTextView stvResult = (ShaderTextView) parentView
				.findViewById(R.id.stvResult);
		// Values 0, 1, 2 and -1 pick the failure, victory, discard and draw styling for the line,
		// label, border and gradient; any other value leaves these views unchanged.
		switch (result) {
		case 0:
			ivResultLine.setBackgroundResource(R.drawable.type_line_r);
			stvResult.setText(R.string.com_fun_record_text15);
			stvResult.setBorderColor(context.getResources().getColor(
					R.color.failure_border));
			stvResult.setColor(
					context.getResources().getColor(R.color.failure_start),
					context.getResources().getColor(R.color.failure_end));
			break;
		case 1:
			ivResultLine.setBackgroundResource(R.drawable.type_line_y);
			stvResult.setText(R.string.com_fun_record_text14);
			stvResult.setBorderColor(context.getResources().getColor(
					R.color.victory_border));
			stvResult.setColor(
					context.getResources().getColor(R.color.victory_start),
					context.getResources().getColor(R.color.victory_end));
			break;
		case 2:
			ivResultLine.setBackgroundResource(R.drawable.type_line_b);
			stvResult.setText(R.string.com_fun_record_text11);
			stvResult.setBorderColor(context.getResources().getColor(
					R.color.discard_border));
			stvResult.setColor(
					context.getResources().getColor(R.color.discard_start),
					context.getResources().getColor(R.color.discard_end));
			break;
		case -1:
			ivResultLine.setBackgroundResource(R.drawable.type_line_g);
			stvResult.setText(R.string.com_fun_record_text16);
			stvResult.setBorderColor(context.getResources().getColor(
					R.color.draw_border));
			stvResult.setColor(
					context.getResources().getColor(R.color.draw_start),
					context.getResources().getColor(R.color.draw_end));
			break;
		}
	}

	/**
	 * 显示牌型
	 * 
	 * @param cardType
	 */
	void showPattern(int id, int cardType) {
		if (cardType > 0) {
			TextView tvPatterns = (TextView) parentView.findViewById(id);
			// The string is found by name, e.g. cardType 5 reads com_texas_text_cardtype5, so each
			// positive type needs a matching string resource. Types of 0 or below leave the label
			// unchanged.
			int patternsIndentify = context.getResources().getIdentifier(
					"com_texas_text_cardtype" + cardType, "string",
					context.getPackageName());
			tvPatterns.setText(patternsIndentify);
		}
	}

	/**
	 * 显示Bonus/Jackpot标识
	 * 
	 * @param num
	 */
	void showBJ(int id, int num) {
		ImageView imageView = (ImageView) parentView.findViewById(id);
		// INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
		// between records with and without a bonus or jackpot.
		if (num > 0) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.INVISIBLE);
		}
	}

}
