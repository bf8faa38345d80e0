/*
 * Drives the poker table's on-screen controls, mostly for the TV layout: the ante panel, the nine
 * card slots, the bonus and jackpot side bets, the countdowns and the player's money and profile
 * views. The constructor runs init, which swaps in the TV views and caches them whenever
 * QConfig.mTv is set. Round updates go from UpdateBetView to ResetBet, then to updateSitStatus and
 * updateBetFocus. Dealt cards go from updateGameCard to SetCard and then MaxCardType, and
 * LightMaxCard later masks every card outside the winning combination. Shared flags such as
 * isAnted, isRound0, isBonus and isJackpot, together with the ante range from InitAnteLimit, tie
 * these calls together.
 */
package com.wellavio.texaspoker.moudle.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.CardData;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.data.PlayerData;
import com.wellavio.texaspoker.data.VipData;
import com.wellavio.texaspoker.dialog.tv.TvMenuDialog;
import com.wellavio.texaspoker.game.QCard;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.BetButton;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.moudle.GiftEffectView;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.moudle.tv.IAnteControl;
import com.wellavio.texaspoker.moudle.tv.TvAnteControlView;
import com.wellavio.texaspoker.moudle.tv.TvBetChip;
import com.wellavio.texaspoker.moudle.tv.TvCardChip;
import com.wellavio.texaspoker.net.QMessage;
import com.wellavio.texaspoker.runnable.CountdownRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.util.ArrayList;

public class GameVerControl {

	/**
	 * Ante bounds that InitAnteLimit pushes into anteView; UpdateAnteOnClick also uses maxAnte to
	 * cap the value it computes.
	 */
	int minAnte, maxAnte;
	/**
	 * Ids of the nine card slots inside cardList. A card's position in this array is the index
	 * that SetCard, ResetCards and LightMaxCard (through Card.index) use to find its slot.
	 */
	private int[] _arrCards = {R.id.ivCard1, R.id.ivCard2, R.id.ivCard3, R.id.ivCard4, R.id.ivCard5, R.id.ivCard6, R.id.ivCard7, R.id.ivCard8, R.id.ivCard9};

	Activity context;

	MagicTextView tv_cdtxt;
	FrameLayout tv_cdCon;
	RelativeLayout userInfo, moneyInfo, cardList;
	FrameLayout flVipPlus, ante;
	TextView tvVipPlus;
	public IAnteControl anteView;
	CustomButton menuBtn;

	/**
	 * Neutral focus target, set in init to the gift effect container. It gets focus when the
	 * player is seated but the ante panel is hidden.
	 */
	View baseFocus;

	// Card
	public BetButton circleBar;
	public ImageView ivBetImage;
	/**
	 * True only while the round-0 ante panel is open. It enables UpdateAnteOnClick and makes
	 * updateSitStatus reveal the cards; ResetBet(false) clears it.
	 */
	boolean isRound0 = false;
	/**
	 * Step unit for press-based ante changes. It starts at 10 and is replaced by maxAnte / 100 on
	 * every InitAnteLimit call.
	 */
	int betGap = 10;
	private String TAG2 = "testTime";

	/**
	 * Per-round flags, all cleared by ResetCards. isAnted also decides whether SetCard forces the
	 * card list visible and whether the ticket countdown sends the player back to the lobby.
	 */
	public boolean isAnted = false;
	public boolean isFlop = false;
	/**
	 * Side-bet selections. initCheckBJ copies them from QScene and updateCheckBJ toggles them.
	 * Together they pick the divisor in InitAnteLimit.
	 */
	public boolean isBonus = true;
	public boolean isJackpot = false;

	/**
	 * Set by a type-1 UpdateBetView that arrives after the ante but before the flop.
	 */
	public boolean discard = false;
	public boolean isShowBet = false;
	public int cardBetType = 0;
	/**
	 * UpdateBetView clears this; while it is true, SetTimeStatus does not start the bet countdown.
	 */
	public boolean isClick;
	//当前最大手牌组合
	private TextView textCard;
	/**
	 * Best five cards from the hand plus the open center cards, filled by MaxCardType and read by
	 * LightMaxCard.
	 */
	private ArrayList<QCard.Card> maxPlayerCards;
	//当前最大公牌组合
	private ArrayList<QCard.Card> maxDealerCards;

	/**
	 * init looks views up straight away, so the Activity must already hold the game layout when
	 * this object is built.
	 */
	public GameVerControl(Activity _context) {
		context = _context;
		init();
	}

	// [TV]初始化UI
	public void init() {
		// Runs before the mode check, so the default ante container stays hidden in every layout;
		// the gift effect data is likewise set up in every mode.
		resetView(R.id.tv_flAnte, false);
		QConfig config = QConfig.getInstance();

		GiftEffectView.getInstance().setBaseData(GiftData.getInstance().getList(), context.findViewById(R.id.llEffectCon), context.findViewById(R.id.llEffectWorld));

		// Every view field below is assigned only in TV mode. Outside it, ante, anteView,
		// cardList, userInfo, moneyInfo and ivBetImage stay null, so the methods that use them
		// without an mTv check need TV mode.
		if ((config.mTv)) {
			ante = (FrameLayout) context.findViewById(R.id.tv_flAnte);
			// Every later bound or value change to the ante goes through this wrapper around the
			// ante frame.
			anteView = new TvAnteControlView(ante);
			resetView(R.id.tv_cardList, true);

			resetView(R.id.tv_svChatList, true);
			resetView(R.id.chatVc, false);
			resetView(R.id.tv_gameMenu, true);

			resetView(R.id.tv_rlGameMoney, true);
			moneyInfo = (RelativeLayout) context.findViewById(R.id.tv_rlGameMoney);
			// Hides the default user info block and shows the TV one; userInfo then points at the
			// TV block, so all later profile updates write there.
			resetView(R.id.rlGameUserInfo, false);
			resetView(R.id.tv_rlGameUserInfo, true);
			userInfo = (RelativeLayout) context.findViewById(R.id.tv_rlGameUserInfo);
			flVipPlus = (FrameLayout) userInfo.findViewById(R.id.flVipPlus);
			tvVipPlus = (TextView) userInfo.findViewById(R.id.tvVipPlus);

			cardList = (RelativeLayout) context.findViewById(R.id.tv_cardList);

			// Both views are searched inside the ante container, not the whole activity, so they
			// must live inside tv_flAnte.
			circleBar = (BetButton) ante.findViewById(R.id.btBetCircle);
			ivBetImage = (ImageView) ante.findViewById(R.id.ivBetTime);

			menuBtn = (CustomButton) context.findViewById(R.id.tv_btnMenu);
			// TV type 1 swaps the menu button to its alternate normal and pressed drawables.
			if (config.mTvType == 1) {
				menuBtn.updateCustom(R.drawable.tv_btn_menu_yeah_n, R.drawable.tv_btn_menu_yeah_p);
			}

			baseFocus = context.findViewById(R.id.llEffectCon);
			// Gives D-pad focus a neutral starting point instead of a button.
			baseFocus.requestFocus();

		}

	}

	/**
	 * Removes every child of the video_root container.
	 */
	public void clearContentView() {
		ViewGroup contentView = (ViewGroup) context.findViewById(R.id.video_root);
		contentView.removeAllViews();
	}

	/**
	 * Starts a countdown that ticks once per onEnterFrame, in one of two ticket cases. If time
	 * remains and tvTicket is 2, it counts down the stored remainTvTime. When that reaches zero it
	 * clears the callback and returns to the lobby unless the player has anted. If tourist time is
	 * on and tvTicket is 0, it switches to watch mode and counts down from 30. It returns to the
	 * lobby once the count hits zero or tourist time ends.
	 */
	public void initTvRemainTime() {
		// 门票 并且剩余时间大于0 并且没有入座
		if (QConfig.getInstance().mTvTicket && QPlayer.getInstance().remainTvTime > 0 && QPlayer.getInstance().tvTicket == 2) {
			// Seeds the scene counter from the saved remaining time; updateTCD writes each
			// decremented value back into remainTvTime, so the two stay in step.
			QScene.getInstance().tv_tourists_time = QPlayer.getInstance().remainTvTime;
			showTouristsCountDown();
			TimerSingleton.instance().setTvEnterFrame(new TimerSingleton.IEnterFrame() {
				@Override
				public void onEnterFrame() {
					if (QScene.getInstance().tv_tourists_time > 0) {
						updateTCD();
					} else {
						// Zeroes the saved time and unregisters the callback before any
						// navigation, so the tick cannot fire again.
						QPlayer.getInstance().remainTvTime = 0;
						TimerSingleton.instance().setTvEnterFrame(null);
						if (!isAnted) {
							GameActivity.instance().backLobby();
						}
					}
				}
			});
		} else if (QConfig.getInstance().mTvTicket && QScene.getInstance().isTouristsTime == 1 && QPlayer.getInstance().tvTicket == 0) {
			// Watch mode calls autoLeaveGame(false), hides the menu button and shows the tv_hang
			// label with the watch-mode text.
			GameActivity.instance().autoLeaveGame(false);
			menuBtn.setVisibility(View.GONE);
			context.findViewById(R.id.tv_hang).setVisibility(View.VISIBLE);
			((TextView) context.findViewById(R.id.tv_hang)).setText("观看模式");

			// Fixed budget of 30 ticks: updateTCD shows 30, 29 and so on, and the tick after the
			// value reaches 0 leaves for the lobby.
			QScene.getInstance().tv_tourists_time = 30;
			showTouristsCountDown();
			TimerSingleton.instance().setTvEnterFrame(new TimerSingleton.IEnterFrame() {
				@Override
				public void onEnterFrame() {
					// The countdown also ends early if the scene's isTouristsTime stops being 1.
					if (QScene.getInstance().isTouristsTime == 1 && QScene.getInstance().tv_tourists_time > 0) {
						updateTCD();
					} else {
						GameActivity.instance().backLobby();
						TimerSingleton.instance().setTvEnterFrame(null);
					}
				}
			});
		}
	}

	/** [TV]设置焦点 */
	public void updateBetFocus() {
		// Picks the focus target. With the menu open, focus is left alone. A seated player gets
		// the bet OK button if the ante panel is visible, and baseFocus otherwise. A player who is
		// not seated gets the sit button.
		if (QConfig.getInstance().mTv) {
			if (!FocusMetroManager.isInMenu) {
				if (QScene.getInstance().isSit) {
					if (ante.getVisibility() == View.VISIBLE) {
						Button btBet = (Button) ante.findViewById(R.id.betOKBtn);
						btBet.requestFocus();
					} else {
						baseFocus.requestFocus();
					}
				} else {
					context.findViewById(R.id.tv_sitBtn).requestFocus();
				}
			} else {
				Log.d("FocusMetroManager", "=================updateBetFocus isInMenu");
			}
		}
	}

	/** [TV]更新入座/站起 */
	public void updateSitStatus(boolean isSit) {
		// Stored before the TV check, so the scene state changes in every mode.
		QScene.getInstance().isSit = isSit;
		if (QConfig.getInstance().mTv) {
			if (isSit) {
				context.findViewById(R.id.tv_sitBtn).setVisibility(View.GONE);
				context.findViewById(R.id.tv_sitBtnbg).setVisibility(View.GONE);
				context.findViewById(R.id.tv_hang).setVisibility(View.VISIBLE);
			} else {
				context.findViewById(R.id.tv_sitBtn).setVisibility(View.VISIBLE);
				context.findViewById(R.id.tv_sitBtnbg).setVisibility(View.VISIBLE);
				context.findViewById(R.id.tv_hang).setVisibility(View.GONE);
				// On standing up, any open menu dialog has its sit-up button reset and is
				// dismissed.
				TvMenuDialog tvDialog = (TvMenuDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_MENU);
				if (tvDialog != null) {
					tvDialog.resetView(R.id.tv_btn_sitUp, false);
					tvDialog.dismiss();
				}
			}
			//门票用户则取消站起
			if (QConfig.getInstance().mTvTicket && QPlayer.getInstance().tvTicket == 0) {
				// For ticket users with tvTicket 0, this hides the sit button, its background and
				// the tv_hang label whatever isSit is, overriding the branch above.
				context.findViewById(R.id.tv_sitBtn).setVisibility(View.GONE);
				context.findViewById(R.id.tv_sitBtnbg).setVisibility(View.GONE);
				context.findViewById(R.id.tv_hang).setVisibility(View.GONE);
			}
			// During round 0, a change of seat brings the hand back into view.
			if (isRound0) {
				cardShow(true);
			}
			// Focus is chosen last, because the visibility changes above decide which targets are
			// showing.
			updateBetFocus();
		}
	}

	/** [*]初始化下注范围 */
	public void InitAnteLimit() {
		QScene scene = QScene.getInstance();
		QPlayer player = (QPlayer) QPlayer.getInstance();

		// The scene minimum is raised to at least 20.
		minAnte = scene.minAnte;
		if (minAnte < 20) {
			minAnte = 20;
		}

		int num;
		// The divisor is 4 with both side bets, 3.5 with one and 3 with none. For example, money
		// 7000 gives 1750, 2000 or 2333, and that value is then capped at the scene maximum.
		float _en2 = 3.5f;

		if (isJackpot && isBonus)
			num = player.money / 4;
		else if (isJackpot || isBonus)
			num = (int) Math.floor(player.money / _en2);
		else
			num = player.money / 3;

		if (num > scene.maxAnte) {
			maxAnte = scene.maxAnte;
		} else {
			maxAnte = num;
		}

		anteView.setMinAnte(minAnte);
		anteView.setMaxAnte(maxAnte);

		// Integer division: a maxAnte of 2000 gives a step of 20, and any maxAnte under 100 gives
		// 0.
		betGap = maxAnte / 100;
	}

	/** [TV]清空下注以及订单显示 */
	public void resertView() {
		// Clears the cards, then zeroes the bonus (type 6) and jackpot (type 7) displays; in TV
		// mode this also hides them.
		ResetCards();
		setJandBValue("0", 6);
		setJandBValue("0", 7);
	}

	/** [TV]初始化bj */
	public void initCheckBJ(boolean isCheck) {
		// Copies the side-bet choices from QScene into the flags, checkboxes and check icons. It
		// then shows or hides each side-bet button according to whether QConfig enables bonus or
		// jackpot.
		if (QConfig.getInstance().mTv) {
			isBonus = QScene.getInstance().bonusSelect;
			isJackpot = QScene.getInstance().jackpotSelect;

			SetCheckBJ(R.id.betUBtn, isBonus);
			SetCheckBJ(R.id.betDBtn, isJackpot);
			ante.findViewById(R.id.ivCheckB).setVisibility(isBonus ? View.VISIBLE : View.INVISIBLE);
			ante.findViewById(R.id.ivCheckJ).setVisibility(isJackpot ? View.VISIBLE : View.INVISIBLE);

			ante.findViewById(R.id.ivCheckB).setVisibility(isBonus ? View.VISIBLE : View.INVISIBLE);
			ante.findViewById(R.id.ivCheckJ).setVisibility(isJackpot ? View.VISIBLE : View.INVISIBLE);

			// btn
			anteView.ShowBJ(R.id.fl_ante_up, QConfig.getInstance().mBonus);
			anteView.ShowBJ(R.id.fl_ante_down, QConfig.getInstance().mJackpot);
		}

	}

	/** [TV]checkbox更新 true-->选中  false未选中 */
	public void updateCheckBJ(View view) {
		// The view must be a CustomCheckBox whose tag parses as an integer: tag 0 toggles bonus
		// and any other value toggles jackpot.
		Object obj = view.getTag();
		CustomCheckBox box = (CustomCheckBox) view;
		int type = Integer.parseInt(obj.toString());

		if (type == 0) {
			// Each toggle is written back to QScene, so initCheckBJ restores it on the next reset.
			isBonus = isBonus ? false : true;
			if (QConfig.getInstance().mTv) {
				QScene.getInstance().bonusSelect = isBonus;
				SetCheckBJ(R.id.betUBtn, isBonus);
				ante.findViewById(R.id.ivCheckB).setVisibility(isBonus ? View.VISIBLE : View.INVISIBLE);
				((TvAnteControlView) anteView).updateJorB(isBonus, 6);
			}
		} else {
			isJackpot = isJackpot ? false : true;
			if (QConfig.getInstance().mTv) {
				QScene.getInstance().jackpotSelect = isJackpot;
				SetCheckBJ(R.id.betDBtn, isJackpot);
				ante.findViewById(R.id.ivCheckJ).setVisibility(isJackpot ? View.VISIBLE : View.INVISIBLE);
				((TvAnteControlView) anteView).updateJorB(isJackpot, 7);
			}
		}
		// Either toggle changes the divisor, so the limits are recomputed before the displayed
		// ante is refreshed.
		InitAnteLimit();
		anteView.updateAnteValue();
	}

	/** [TV]设置checkbox的状态 */
	public void SetCheckBJ(int resId, boolean isChecked) {
		// Searches only inside the ante container, so resId must be one of its children.
		CustomCheckBox chk = (CustomCheckBox) ante.findViewById(resId);
		chk.setChecked(isChecked);
	}

	/**
	 * Gives the stroke text its pressed border and text colors when bool is true, and its normal
	 * colors otherwise.
	 */
	public void updateTextColor(int resId, boolean bool) {
		int _color = R.color.border_color_n;
		int textColor = R.color.text_color_n;

		if (bool) {
			_color = R.color.border_color_p;
			textColor = R.color.text_color_p;
		}

		StrokeTextView textView = (StrokeTextView) context.findViewById(resId);
		textView.setBorderColor(textColor, _color);
	}

	/** 根据时间计算下注金额 */
	public void UpdateAnteOnClick(View view, int time) {
		// Works only while the round-0 panel is open. The tag supplies type, a multiplier sign or
		// size, and the press time is turned into a step count.
		if (isRound0) {
			Object obj = view.getTag();
			int type = Integer.parseInt(obj.toString());

			// Step mapping: 5000 or more gives 30, 4000 gives 20, 3000 gives 10, 2000 gives 5,
			// 1300–1999 gives 3, 800–1299 gives 2 and 1–799 gives 1. A time of zero or less is
			// left as it is.
			if (time >= 5000) {
				time = 30;
			} else if (time >= 4000) {
				time = 20;
			} else if (time >= 3000) {
				time = 10;
			} else if (time >= 2000) {
				time = 5;
			} else if (time >= 1300 && time < 2000) {
				time = 3;
			} else if (time >= 800 && time < 1300) {
				time = 2;
			} else if (time > 0 && time < 800) {
				time = 1;
			}

			// Example: betGap 20, time 900 (which maps to 2) and type 1 give 20 × 3 × 1 = 60. The
			// result is then capped at maxAnte.
			int value = betGap * (time + 1) * type;
			if (value > maxAnte)
				value = maxAnte;
			anteView.SetAnteValue(value);
		}
	}

	/** [TV]更新下注按钮状态 */
	public void UpdateBetView(int type, int round) {
		// Type 1 closes the bet panel, marking a discard if the player anted before the flop. Type
		// 2 opens it unless the player cannot cover the ante or is a watch-mode tourist. Any other
		// type only clears isClick.
		Log.v(TAG2, "UpdateBetView:" + round);
		isClick = false;
		if (type == 1) {
			if (isAnted && !isFlop) {
				discard = true;
			}
			ResetBet(false);
		} else if (type == 2) {
			// The running bet timer and its image are cleared before deciding whether to show the
			// panel.
			clearAnim();
			ivBetImage.setVisibility(View.GONE);
			if (QPlayer.getInstance().money < QPlayer.getInstance().ante) {
				ResetBet(false);
			} else if (QConfig.getInstance().mTvTicket && QScene.getInstance().isTouristsTime == 1 && QPlayer.getInstance().tvTicket == 0) {
				ResetBet(false);
			} else {
				ResetBet(true);
				SoundAndDisplaySettings.getInstance().playSound(106);
				anteView.updateView(round);
				// isRound0 is cleared here and set again only for round 0 in TV mode.
				isRound0 = false;

				if (QConfig.getInstance().mTv) {
					if (round == 0) {
						isRound0 = true;
						ante.findViewById(R.id.fl_ante_panel).setVisibility(View.VISIBLE);
						if (QScene.getInstance().isSit) {
							// A seated player's cards are hidden while the ante is chosen;
							// spectators keep seeing them.
							cardShow(false);
						} else {
							cardShow(true);
						}
					} else {
						ante.findViewById(R.id.fl_ante_panel).setVisibility(View.GONE);
						cardShow(true);
					}
				}
			}
		}
	}

	/** [TV]显示/隐藏手牌 */
	public void cardShow(boolean isShow) {
		// Does nothing outside TV mode, where cardList is not assigned.
		if (QConfig.getInstance().mTv) {
			cardList.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/** [TV]清空牌面 */
	public void ResetCards() {
		// Order of work: clear flags, sync the side bets and limits, hide the list, and blank
		// every slot to card_0_1 with its mask hidden. Then it zeroes the chip counters, hides
		// both pattern labels and finally clears the QCard model.
		isAnted = false;
		isFlop = false;
		discard = false;
		initCheckBJ(true);
		cardShow(false);
		if (anteView instanceof TvAnteControlView) {
			((TvAnteControlView) anteView).updateJorB(isBonus, 6);
			((TvAnteControlView) anteView).updateJorB(isJackpot, 7);
		}
		InitAnteLimit();
		anteView.updateAnteValue();

		int count = _arrCards.length;
		for (int i = 0; i < count; i++) {
			FrameLayout ivCard = (FrameLayout) cardList.findViewById(_arrCards[i]);
			if (ivCard != null) {
				// getIdentifier returns 0 when no drawable has this name.
				int groundIndentify = context.getResources().getIdentifier("card_0_1", "drawable", context.getPackageName());
				ImageView cardCon = (ImageView) ivCard.findViewById(R.id.ivCardCon);
				cardCon.setBackgroundResource(groundIndentify);
				cardCon.setImageDrawable(null);

				ImageView cardMask = (ImageView) ivCard.findViewById(R.id.ivCardMask);
				cardMask.setVisibility(View.INVISIBLE);
			}
		}
		initCardNum();
		//清除牌型提示
		FrameLayout rlPlayerPatterns = (FrameLayout) cardList.findViewById(R.id.rlPlayerPatterns);
		if(rlPlayerPatterns != null)
			rlPlayerPatterns.setVisibility(View.INVISIBLE);
		FrameLayout rlDealerPatterns = (FrameLayout) cardList.findViewById(R.id.rlDealerPatterns);
		if(rlDealerPatterns != null)
			rlDealerPatterns.setVisibility(View.INVISIBLE);
		// The model is cleared after the views, so the next MaxCardType starts from an empty hand.
		QCard.getInstance().ResetCards();
	}

	/** 更新牌面：格式[0?][0?][0?] */
	public void updateGameCard(QMessage qm) {
		// The message holds a count followed by that many card ints. Only the first nine are read,
		// one per slot.
		textCard = (TextView)context.findViewById(R.id.textCard);
		String str = "";
		int count = qm.readInt();
		for (int i = 0; i < count && i < _arrCards.length; i++) {
			int num = qm.readInt();
			str += "[num=" + num + "] ";
			SetCard(i, num);
			Log.v("Game_Card",  "i=" +i+ ", num=" + num);
		}
		// Debug text lists each raw card value that was read.
		textCard.setText("count="+str);
		Log.v("Game_Card",  "-------------------------------------------------------------");
		// Best hands are recomputed once all cards from this message are placed.
		MaxCardType();
	}

	/**
	 * The card int becomes a lowercase hex key, for example 35 becomes "card_23". That key selects
	 * the font and ground names from CardData.
	 */
	public void SetCard(int index, int num) {
		// The first card dealt before an ante makes the card list visible.
		if (!isAnted)
			cardShow(true);

		if (index < _arrCards.length) {
			String key = Integer.toHexString(num);
			String cardInfo = "card_" + key;
			String font = (String) CardData.getInstance().get_mapCardFont().get(cardInfo);
			String ground = (String) CardData.getInstance().get_mapCardGround().get(cardInfo);

			//转换牌型
			if(font == null || ground == null){
				// An unknown key leaves both the slot and the model untouched.
				return;
			}
			// The card is recorded in QCard only if ground parses as an integer; otherwise the
			// stack trace is printed and only the view changes.
			try {
				Integer.parseInt(ground);
				QCard.getInstance().SetCard(index, key);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			FrameLayout ivCard = (FrameLayout) cardList.findViewById(_arrCards[index]);
			if (ivCard != null) {
				SoundAndDisplaySettings.getInstance().playSound(104);

				// Drawable names are built as cardfont_<font>_1 and cardground_<ground>_1.
				int fontIndentify = context.getResources().getIdentifier("cardfont_" + font + "_1", "drawable", context.getPackageName());
				int groundIndentify = context.getResources().getIdentifier("cardground_" + ground + "_1", "drawable", context.getPackageName());

				ImageView cardCon = (ImageView) ivCard.findViewById(R.id.ivCardCon);
				cardCon.setBackgroundResource(groundIndentify);
				cardCon.setImageResource(fontIndentify);

				ImageView cardMask = (ImageView) ivCard.findViewById(R.id.ivCardMask);
				cardMask.setVisibility(View.INVISIBLE);
			}
		}
	}

	//高亮最大牌
	public void LightMaxCard(int result)
	{
		// A result of 1 highlights the player's five and 0 the dealer's five. Any other result
		// highlights their union: player cards not shared with the dealer, plus all dealer cards,
		// as judged by Card equality.
		ArrayList<QCard.Card> templist = new ArrayList<QCard.Card>();
		ArrayList<QCard.Card> temp = new ArrayList<QCard.Card>();
		if(maxPlayerCards != null && maxDealerCards != null) {
			//玩家赢
			if (result == 1) {
				templist = maxPlayerCards;
			}
			//公牌赢
			else if (result == 0) {
				templist = maxDealerCards;
			}
			//平局
			else {
				temp = new ArrayList<QCard.Card>(maxPlayerCards);
				templist = new ArrayList<QCard.Card>(maxPlayerCards);
				temp.retainAll(maxDealerCards);//交集
				templist.removeAll(temp);//相减
				templist.addAll(maxDealerCards);//公牌和手牌相加
			}
			QCard card = QCard.getInstance();
			// Every dealt slot is masked first, then only the chosen cards are unmasked. This is
			// needed because new cards are not unmasked by earlier highlights.
			int len = card.roundCards.size();
			//因为玩家牌面上高亮后重新添加新牌不会自动恢复，所以特效前先把公共牌复原
			for (int i = 0; i < len; i++) {
				FrameLayout ivCard = (FrameLayout) cardList.findViewById(_arrCards[i]);
				ImageView cardMask = (ImageView) ivCard.findViewById(R.id.ivCardMask);
				cardMask.setVisibility(View.VISIBLE);
			}
			if(templist != null) {
				int len1 = templist.size();
				for (int i = 0; i < len1; i++) {
					// Card.index gives the slot to reveal.
					int pos = templist.get(i).index;
					FrameLayout ivCard = (FrameLayout) cardList.findViewById(_arrCards[pos]);
					ImageView cardMask = (ImageView) ivCard.findViewById(R.id.ivCardMask);
					cardMask.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	//组合最大牌型
	public void MaxCardType(){
		// fiveFromAllCards leaves the found hand kind in card.cardKind, so each kind must be read
		// right after its own call.
		QCard card = QCard.getInstance();
		if(card != null){
			ArrayList<QCard.Card> handCards = card.getHandCards();//手牌
			ArrayList<QCard.Card> centerCards = card.getCenterCards();//已开公牌
			ArrayList<QCard.Card> dealerCards = card.getDealerCards();//手牌+已开公牌
			maxDealerCards = card.fiveFromAllCards(dealerCards,centerCards);//公牌组合
			int dealerCardType = card.cardKind;
			maxPlayerCards = card.fiveFromAllCards(handCards,centerCards);//玩家组合
			int playerCardType = card.cardKind;
			if(maxDealerCards == null || maxPlayerCards == null)
				Log.e("MaxCardType", "----------------------");

			int openCardNum = card.getOpenCardNum();
			// From 5 open cards the player's pattern label is shown, and from 9 the dealer's. The
			// text is the string resource com_texas_text_cardtype followed by the kind.
			if(openCardNum >= 5) {
				FrameLayout rlPlayerCardType = (FrameLayout) cardList.findViewById(R.id.rlPlayerPatterns);
				TextView tvPlayerPatterns = (TextView) cardList.findViewById(R.id.tvPlayerPatterns);
				int patternsIndentify = context.getResources().getIdentifier("com_texas_text_cardtype" + String.valueOf(playerCardType), "string", context.getPackageName());
				tvPlayerPatterns.setText(context.getString(patternsIndentify));
				rlPlayerCardType.setVisibility(View.VISIBLE);
			}
			if(openCardNum >= 9) {
				FrameLayout rlDealerCardType = (FrameLayout) cardList.findViewById(R.id.rlDealerPatterns);
				TextView tvDealerPatterns = (TextView) cardList.findViewById(R.id.tvDealerPatterns);
				int patternsIndentify = context.getResources().getIdentifier("com_texas_text_cardtype" + String.valueOf(dealerCardType), "string", context.getPackageName());
				tvDealerPatterns.setText(context.getString(patternsIndentify));
				rlDealerCardType.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 获取当前tv下注金额 */
	public int GetAnteValue() {
		// Returns 0 outside TV mode. In TV mode it parses the chip's text, which throws if that
		// text is not numeric.
		int num = 0;
		if (QConfig.getInstance().mTv) {
			TvBetChip tvChipNum = (TvBetChip) ante.findViewById(R.id.tv_ante);
			num = Integer.parseInt(tvChipNum.getNumStr());
		}
		return num;
	}

	public void ResetBet(boolean isShow) {
		// The panel opens only when asked and gameType is 1; every other case hides it and ends
		// round 0.
		if (isShow && QScene.getInstance().gameType == 1) {
			ante.setVisibility(View.VISIBLE);
			updateSitStatus(true);
			// updateSitStatus(true) shows tv_hang, so it is hidden again here while betting.
			context.findViewById(R.id.tv_hang).setVisibility(View.GONE);
			isShowBet = true;
		} else {
			ante.setVisibility(View.INVISIBLE);
			isShowBet = false;
			isRound0 = false;
		}
		// 下注，弃牌   更新焦点
		updateBetFocus();
	}

	//公用隐藏并显示控件方法
	private void resetView(int resId, boolean isShow) {
		// GONE rather than INVISIBLE, so hidden views also give up their layout space.
		View view = context.findViewById(resId);
		if (isShow) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes to a TvCardChip in TV mode and to a StrokeTextView otherwise; an id that is not found
	 * is skipped.
	 */
	public void SetTVValue(int id, String value) {
		if (QConfig.getInstance().mTv) {
			TvCardChip tvAnte = ((TvCardChip) cardList.findViewById(id));
			if (tvAnte != null) {
				tvAnte.setNumStr(value);
			}
		} else {
			StrokeTextView tvAnte = ((StrokeTextView) cardList.findViewById(id));
			if (tvAnte != null) {
				tvAnte.setText(value);
				tvAnte.setBorderText(value);
			}
		}
	}

	/**
	 * Type 6 selects the bonus counter and any other type the jackpot counter. The string "0"
	 * hides the counter and any other value shows it.
	 */
	public void setJandBValue(String value, int type) {
		boolean isShow = false;
		if (QConfig.getInstance().mTv) {
			int id;
			if (type == 6)
				id = R.id.tv_tvBonusNum;
			else
				id = R.id.tv_tvJackpotNum;

			SetTVValue(id, value);
			if (value.equals("0"))
				cardList.findViewById(id).setVisibility(View.INVISIBLE);
			else
				cardList.findViewById(id).setVisibility(View.VISIBLE);
		} else {
			// Outside TV mode only the bonus or jackpot image is toggled; the value itself is not
			// shown.
			if (!value.equals("0"))
				isShow = true;
			if (type == 6) {
				resetBJ(R.id.ivBonus, isShow);
			} else {
				resetBJ(R.id.ivJackpot, isShow);
			}
		}
	}

	/** bonus jackpot图片显示 */
	void resetBJ(int resId, Boolean isShow) {
		ImageView imageView = (ImageView) context.findViewById(resId);
		if (isShow) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	/** [TV]清空各公操作组注值 */
	public void initCardNum() {
		// Zeroes the ante, flop, turn and river chip counters.
		SetTVValue(R.id.tvAnteNum, "0");
		SetTVValue(R.id.tvFlopNum, "0");
		SetTVValue(R.id.tvTurnNum, "0");
		SetTVValue(R.id.tvRiverNum, "0");
	}

	// Bet Time
	public void clearAnim() {
		// The runnable is marked stopped before the animation is cancelled. removeCallbacks then
		// drops any post still queued.
		ivBetImage.setVisibility(View.INVISIBLE);

		Animation animation = ivBetImage.getAnimation();
		if (animation != null) {
			countdownRunnable.isStop = true;
			animation.cancel();
			ivBetImage.clearAnimation();
		}
		countdownHandler.removeCallbacks(countdownRunnable);
	}

	public void SetTimeStatus(int time) {
		// A single runnable is reused, so each call overwrites the image, count and stop flag of
		// any countdown already running.
		if(ivBetImage != null && isClick == false) {
			countdownRunnable.ivImage = ivBetImage;
			countdownRunnable.count = time;
			countdownRunnable.isStop = false;
			countdownHandler.post(countdownRunnable);
		}
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread creating this object, so
	 * countdown posts run on that thread.
	 */
	final Handler countdownHandler = new Handler();
	CountdownRunnable countdownRunnable = new CountdownRunnable();

	public void closeMenu() {
		// Closes the menu dialog and brings the menu button back.
		FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_MENU);
		menuBtn.setVisibility(View.VISIBLE);
	}

	/** [TV]菜单打开/关闭焦点管理 */
	public void updateMenuStatus() {
		// Toggles the menu. Closing clears isInMenu and restores focus. Opening sets isInMenu
		// before showing the dialog, so updateBetFocus leaves focus with the menu.
		if (FocusMetroManager.isInMenu) {
			FocusMetroManager.isInMenu = false;
			FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_MENU);
			updateBetFocus();
		} else {
			try {
				FocusMetroManager.isInMenu = true;
				TvMenuDialog tvDialog = new TvMenuDialog(context, R.style.Translucent_NoTitle_NoAnim);
				tvDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** [TV]关闭聊天窗口 */
	public void closeChat() {
		// Hides the chat panel and its flag, and shows the open-chat button.
		RelativeLayout rlChatInfo = (RelativeLayout) context.findViewById(R.id.rlChatInfo);
		FrameLayout flOpenChat = (FrameLayout) context.findViewById(R.id.flOpenChat);
		rlChatInfo.setVisibility(View.INVISIBLE);
		flOpenChat.setVisibility(View.VISIBLE);
		ImageView ivChatFlag = (ImageView) context.findViewById(R.id.ivChatFlag);
		ivChatFlag.setVisibility(View.INVISIBLE);
	}

	public void showTouristsCountDown() {
		// Must run before updateTCD, which writes into the tv_cdtxt cached here.
		tv_cdCon = (FrameLayout) context.findViewById(R.id.tv_countdown_con);
		tv_cdCon.setVisibility(View.VISIBLE);
		tv_cdtxt = (MagicTextView) tv_cdCon.findViewById(R.id.tv_countdown);
	}

	public void updateTCD() {
		// TV试玩倒计时 需要继续的是 tv_tourists_time  TvLeftTime
		tv_cdtxt.setText((DateUtil.formatLongToTimeStr(QScene.getInstance().tv_tourists_time)));

		// The value is shown first and then decremented. remainTvTime is mirrored only while
		// positive; for example, 120 is displayed and both fields then hold 119.
		QScene.getInstance().tv_tourists_time--;
		if (QPlayer.getInstance().remainTvTime > 0)
			QPlayer.getInstance().remainTvTime = QScene.getInstance().tv_tourists_time;
	}

	public void updateUserName() {
		// TV mode shows the full name; other modes shorten it through StringUtils.getSubString.
		TextView tvUserName = (TextView) userInfo.findViewById(R.id.tvUserName);
		String username = QPlayer.getInstance().name;
		if (!QConfig.getInstance().mTv) {
			username = StringUtils.getSubString(QPlayer.getInstance().name);
		}
		tvUserName.setText(username);
	}

	/** 更新用户信息 */
	public void updateUserInfo() {
		// Money views are filled by UpdateNumOverturn outside TV mode, and with gap-formatted
		// numbers in TV mode.
		QPlayer player = (QPlayer) QPlayer.getInstance();
		if (!QConfig.getInstance().mTv) {
			MagicTextView tvDaimond = (MagicTextView) moneyInfo.findViewById(R.id.tvDaimond);
			MagicTextView tvChips = (MagicTextView) moneyInfo.findViewById(R.id.tvChip);
			// 加载
			player.UpdateNumOverturn(tvDaimond, tvChips);
		} else {
			StrokeTextView tvDaimond = (StrokeTextView) moneyInfo.findViewById(R.id.tvDaimond);
			StrokeTextView tvChips = (StrokeTextView) moneyInfo.findViewById(R.id.tvChip);
			if (tvDaimond != null) {
				tvDaimond.setText(NumberUtils.getGapNum(player.pinkMoney));
			}
			if (tvChips != null) {
				tvChips.setText(NumberUtils.getGapNum(player.money));
			}
		}

		if (!QConfig.getInstance().mTv) {
			ImageView players_bg = (ImageView) userInfo.findViewById(R.id.players_bg);
			// The VIP background is named players_bg followed by level + 1, so level 2 uses
			// players_bg3. If no such drawable exists, the current background is kept.
			if (QConfig.getInstance().mVIP && player.vipLevel > 0) {
				String name = "players_bg" + (player.vipLevel + 1);
				int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
				if (resId > 0) {
					players_bg.setBackgroundResource(resId);
				}
			} else {
				players_bg.setBackgroundResource(R.drawable.players_bg0);
			}
		}

		TextView tvUserName = (TextView) userInfo.findViewById(R.id.tvUserName);
		TextView tvLevel = (TextView) userInfo.findViewById(R.id.tvLevel);

		String username = player.name;
		if (!QConfig.getInstance().mTv) {
			username = StringUtils.getSubString(player.name);
			tvLevel.setText(String.valueOf(player.level));
			updateVipLevel(); //更新VIP等级，角标
		}

		tvUserName.setText(username);

		SimpleDraweeView ivHeadImg = (SimpleDraweeView) userInfo.findViewById(R.id.ivHeadImg);
		// The head image is loaded from headUrl through a new Fresco controller.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(player.headUrl).build();
		ivHeadImg.setController(controller);
	}

	/** 更新VIP等级，VIP背景 */
	public void updateVipLevel() {
		// When levels are enabled, shows the experience bonus as a percent for the VIP level. It
		// picks the VIP background, falling back to players_bg0 when the level is 0 or the
		// drawable is missing.
		if (QConfig.getInstance().mVIP) {
			ImageView players_bg = (ImageView) userInfo.findViewById(R.id.players_bg);
			if (QConfig.getInstance().mLevel) {
				flVipPlus.setVisibility(View.VISIBLE);
				VipData instance = VipData.getInstance();
				int expBonus = instance.getExpBonus(((QPlayer) QPlayer.getInstance()).vipLevel);
				tvVipPlus.setText(String.valueOf(expBonus) + "%");
			}
			if (players_bg != null) {
				if (((QPlayer) QPlayer.getInstance()).vipLevel > 0) {
					int resId = context.getResources().getIdentifier("players_bg" + (((QPlayer) QPlayer.getInstance()).vipLevel + 1), "drawable", context.getPackageName());
					if (resId > 0) {
						players_bg.setBackgroundResource(resId);
					} else {
						players_bg.setBackgroundResource(R.drawable.players_bg0);
					}
				} else {
					players_bg.setBackgroundResource(R.drawable.players_bg0);
				}
			}
		}
	}

	/**
	 * Refreshes money, level, name and VIP badge like updateUserInfo, and also sets the experience
	 * bar. It leaves the head image alone.
	 */
	public void updateMoney() {
		QPlayer player = (QPlayer) QPlayer.getInstance();
		if (!QConfig.getInstance().mTv) {
			MagicTextView tvDaimond = (MagicTextView) moneyInfo.findViewById(R.id.tvDaimond);
			MagicTextView tvChips = (MagicTextView) moneyInfo.findViewById(R.id.tvChip);
			// 加载
			player.UpdateNumOverturn(tvDaimond, tvChips);
		} else {
			StrokeTextView tvDaimond = (StrokeTextView) moneyInfo.findViewById(R.id.tvDaimond);
			StrokeTextView tvChips = (StrokeTextView) moneyInfo.findViewById(R.id.tvChip);
			if (tvDaimond != null) {
				tvDaimond.setText(NumberUtils.getGapNum(player.pinkMoney));
			}
			if (tvChips != null) {
				tvChips.setText(NumberUtils.getGapNum(player.money));
			}
		}

		TextView tvUserName = (TextView) userInfo.findViewById(R.id.tvUserName);
		TextView tvLevel = (TextView) userInfo.findViewById(R.id.tvLevel);

		String username = player.name;
		if (!QConfig.getInstance().mTv) {
			tvLevel.setText(String.valueOf(player.level));
			if (QConfig.getInstance().mLevel) {
				// The bar's progress comes from the player's experience against the experience
				// needed at the current level.
				ProgressBar progress_horizontal = (ProgressBar) userInfo.findViewById(R.id.pbExp);
				if (progress_horizontal != null) {
					// 根据当前等级获取 经验参数
					int nextExp = LevelRewardData.getInstance().getExp(player.level);
					//获取经验进度百分比
					int pro = QPlayer.getInstance().getExpProgress(player.exp, nextExp);

					//设置当前经验进度
					progress_horizontal.setProgress(pro);
				}
			}
			username = StringUtils.getSubString(player.name);
		}

		tvUserName.setText(username);

		if (!QConfig.getInstance().mTv) {
			updateVipLevel(); //更新VIP等级，角标
		}
	}

	/** 更新用户头像 */
	public void updateUserHead(Bitmap bitmap) {
		// Sets the bitmap directly on the head view, outside any Fresco controller that
		// updateUserInfo set.
		ImageView ivHeadImg = (ImageView) userInfo.findViewById(R.id.ivHeadImg);
		ivHeadImg.setImageBitmap(bitmap);
	}

	/** 按钮点击监听 */
	class OnClick implements View.OnClickListener {

		/**
		 * Only the head image is handled. It plays a sound and requests player data for the
		 * account and the current game type.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ivHeadImg:
					SoundAndDisplaySettings.getInstance().playSound(5);
					Log.v("accountId====", QPlayer.getInstance().accountId + "=====");
					PlayerData.getInstance().getData(QPlayer.getInstance().accountId, QScene.getInstance().gameType);
					break;
			}
		}
	}

}
