/*
 * Loads and holds VIP data for a poker client: the table of VIP levels, the player's own VIP
 * records, a registration quote, and the outcome of buying or claiming a sign-in reward. One
 * shared instance from getInstance keeps all lists and flags, so every screen sees the same state.
 * Each request method sends parameters through VolleyRequest to a private Handler, which parses
 * the JSON reply into those fields and then signals the caller's Handler stored in a field.
 * VipRegister must finish before BuyVip, which sends its raw reply back, and the buy dialog looks
 * up levels in the table that getData loads.
 */
package com.wellavio.texaspoker.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.UserVipInfo;
import com.wellavio.texaspoker.info.VipInfo;
import com.wellavio.texaspoker.info.VipRegisterInfo;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipData extends BaseData{

    /**
     * Created on the first getInstance call; later calls return this same object, so the lists and
     * public fields below are shared by all callers.
     */
    private static VipData instance;
    /**
     * Level table filled by parseData and cleared at the start of each parse; an exception partway
     * through leaves the rows read before it.
     */
    private ArrayList<VipInfo> list = new ArrayList<>();
    /**
     * The player's VIP records, rebuilt by dataHandler on each GetUserVipInfo reply.
     */
    private ArrayList<UserVipInfo> userVipInfos = new ArrayList<>();
    /**
     * Price rows from the last VipRegister reply, rebuilt by vipRegisterHandler.
     */
    private ArrayList<VipRegisterInfo> vipRegisterInfos = new ArrayList<>();
    /**
     * Set from is_sign == 1 in the GetUserVipInfo reply; it keeps its old value when the result is
     * not 1.
     */
    public boolean isSign;
    /**
     * Set from info == 1 in a successful ValidateVipCondition reply, together with chargeNum.
     */
    public boolean isBuy;
    public int chargeNum;
    public int finalPrice;
    /**
     * Raw text of the last VipRegister reply, stored before parsing; BuyVip sends it back as the
     * content parameter.
     */
    public String vipRegisterResult;

    public VipData() {
        super(QUrlData.VIP);
    }

    public static VipData getInstance() {
        if(instance == null) {
            instance = new VipData();
        }
        return instance;
    }

    /**
     * Takes the table from the first available source: memory, then the cached file, then the
     * network. The memory branch reports success only when a handler was given, while the file
     * branch goes through parseData, which reports through loadEndFun whatever the handler. For
     * example, the first call in a fresh install downloads, a second call in the same run uses
     * memory, and after a restart the file is read.
     */
    public void getData(Handler handler) {
        mHandler = handler;

        if(list != null && list.size() > 0) {
            if (mHandler != null)
                loadEndFun(1, QUrlData.VIP, "");
        }else {
            boolean bool = FileUtil.instance().existsFile(QUrlData.VIP);
            if(bool){
                String string = FileUtil.instance().readFile(QUrlData.VIP);
                parseData(string);
            }else{
                String params = QGame.getInstance().GetParams();
                // Math.random() is appended as the query string, so each request URL differs, for
                // example ending in "?0.4821".
                String url = QConfig.getInstance().mUrlPrefix + "/json/" +
                        (String)QUrlData.mapTableURLs.get(QUrlData.VIP) + "?" + Math.random();
                VolleyRequest request = new VolleyRequest();
                request.addRequset(configHandler, url, params, 1, "00660", true);
            }
        }
    }
    /**
     * Receives the download under the "return" key and parses it, which also writes the cache file
     * and reports the result.
     */
    private Handler configHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("return");
            parseData(value);
        }
    };
    /**
     * Each element must be a JSON object; any other element, or text that is not an array, throws,
     * and the catch reports failure with the raw text. When that happens, loadEndFun(1) is not
     * called, and the file is not written.
     */
    void parseData(String value){
        list.clear();
        try {
            JSONArray array = new JSONArray(value);
            int length = array.length();
            for(int i = 0; i < length; i++){
                JSONObject jsonObject = (JSONObject)array.opt(i);
                VipInfo vipInfo = new VipInfo();
                vipInfo.vipLevel = QGame.getJsonInt(jsonObject, "vip_lev");
                vipInfo.currencyype = QGame.getJsonInt(jsonObject, "vip_condition_currency_type");
                vipInfo.condition = QGame.getJsonDouble(jsonObject, "vip_condition");
                vipInfo.priceType = QGame.getJsonInt(jsonObject, "vip_price_type");
                vipInfo.priceInfo = QGame.getJsonString(jsonObject, "vip_price_info");
                vipInfo.signCurrencyType = QGame.getJsonInt(jsonObject, "vip_sign_currency_type");
                vipInfo.signCurrencyNum = QGame.getJsonInt(jsonObject, "vip_sign_currency_num");
                vipInfo.expBonus = QGame.getJsonInt(jsonObject, "vip_expe_bonus");
                list.add(vipInfo);
            }
            boolean bool = FileUtil.instance().existsFile(QUrlData.VIP);
            // Only a parsed reply is written, and only when the file is absent, so the first
            // downloaded reply that parses stays cached and this code never replaces it.
            if(!bool){
                FileUtil.instance().writeFile(QUrlData.VIP, value);
            }
            loadEndFun(1, QUrlData.VIP, "");
        }catch (Exception e){
            loadEndFun(0,  QUrlData.VIP, value);
        }

    }

    /**
     * The uid comes from the current QPlayer rather than from a parameter, unlike the other
     * requests here.
     */
    public void GetUserVipInfo(Handler handler){
        userVipHandler = handler;
        String params = QGame.getInstance().ConcatParams("uid=" + QPlayer.getInstance().accountId);
        String url = QUrlData.mapURLs.get("GetUserVipInfo");
        VolleyRequest request = new VolleyRequest();
        request.addRequset(dataHandler, url, params, 1, "00655", false);
    }
    Handler userVipHandler;
    /**
     * Every path it handles ends with an empty Message to userVipHandler, so the caller has to
     * read isSign and getUserVipList rather than the message. The list is cleared first, so a
     * failed reply leaves it empty.
     */
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            userVipInfos.clear();
            String value = data.getString("return");
            try {
                JSONObject jsonObject = new JSONObject(value);
                int result = QGame.getJsonInt(jsonObject, "result"); // 返回值
                if(result == 1){
                    isSign = QGame.getJsonInt(jsonObject, "is_sign") == 1;
                    String s = QGame.getJsonString(jsonObject, "info");
                    // The info field is parsed as an array only if its text contains "["; a reply
                    // such as info "0" leaves the list empty, though the caller is still
                    // signalled.
                    if(s.indexOf("[") > -1) {
                        JSONArray array = jsonObject.getJSONArray("info");
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = (JSONObject) array.opt(i);
                            UserVipInfo userVipInfo = new UserVipInfo();
                            userVipInfo.vipLevel = QGame.getJsonInt(obj, "vip_lev");
                            userVipInfo.startTime = QGame.getJsonString(obj, "vip_start_time");
                            userVipInfo.pauseTime = QGame.getJsonString(obj, "vip_pause_time");
                            userVipInfo.endTime = QGame.getJsonString(obj, "vip_end_time");
                            userVipInfo.vipStatus = QGame.getJsonInt(obj, "vip_status");
                            userVipInfo.vipHour = QGame.getJsonInt(obj, "vip_hour");
                            userVipInfo.residualTime = QGame.getJsonInt(obj, "vip_residual_time");
                            userVipInfos.add(userVipInfo);
                        }
                    }
                    userVipHandler.sendMessage(new Message());
                }else{
                    userVipHandler.sendMessage(new Message());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                userVipHandler.sendMessage(new Message());
            }

        }
    };


    /**
     * The uid here is passed in by the caller, while GetUserVipInfo reads it from QPlayer.
     */
    public void ValidateVipCondition(Handler handler, int id, int vipLvs){
        validateVipHandler = handler;
        String params = QGame.getInstance().ConcatParams("uid=" + id+ "&vip_lev=" + vipLvs);
        String url = QUrlData.mapURLs.get("ValidateVipCondition");
        VolleyRequest request = new VolleyRequest();
        request.addRequset(validateVipConditionHandler, url, params, 1, "00656", false);
    }
    Handler validateVipHandler;
    /**
     * Only a reply whose result is 1 signals validateVipHandler; another result or a JSON error
     * sends nothing, and isBuy and chargeNum keep their earlier values.
     */
    private Handler validateVipConditionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String value = data.getString("return");
            try {
                JSONObject jsonObject = new JSONObject(value);
                int result = QGame.getJsonInt(jsonObject, "result"); // 返回值
                if(result == 1){
                    isBuy = QGame.getJsonInt(jsonObject, "info") == 1;
                    chargeNum = QGame.getJsonInt(jsonObject, "charge_num");
                    validateVipHandler.sendMessage(new Message());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * The raw reply is kept for BuyVip, so this call has to complete before a purchase is sent.
     */
    public void VipRegister(Handler handler, int id, int vipLvs, int day){
        vipRegisterDataHandler = handler;
        String params = QGame.getInstance().ConcatParams("uid=" + id+ "&vip_lev=" + vipLvs + "&vip_day=" + day);
        String url = QUrlData.mapURLs.get("VipRegister");
        VolleyRequest request = new VolleyRequest();
        request.addRequset(vipRegisterHandler, url, params, 1, "00657", false);
    }
    Handler vipRegisterDataHandler;
    /**
     * A reply whose result is not 1 gives no signal and leaves finalPrice as it was. A JSON error,
     * including a missing info array, signals with an empty message after the list was cleared.
     */
    private Handler vipRegisterHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String value = data.getString("return");
            vipRegisterResult = value;
            vipRegisterInfos.clear();
            try {
                JSONObject jsonObject = new JSONObject(value);
                int result = QGame.getJsonInt(jsonObject, "result"); // 返回值
                if(result == 1){
                    finalPrice = QGame.getJsonInt(jsonObject, "final_price");
                    JSONArray array = jsonObject.getJSONArray("info");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        VipRegisterInfo registerInfo = new VipRegisterInfo();
                        registerInfo.vipLevel = QGame.getJsonInt(obj, "vip_lev");
                        registerInfo.price = QGame.getJsonInt(obj, "price");
                        registerInfo.hour = QGame.getJsonInt(obj, "hour");
                        registerInfo.status = QGame.getJsonInt(obj, "status");
                        registerInfo.deductionHour = QGame.getJsonInt(obj, "deduction_hour");
                        vipRegisterInfos.add(registerInfo);
                    }
                    vipRegisterDataHandler.sendMessage(new Message());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                vipRegisterDataHandler.sendMessage(new Message());
            }

        }
    };

    /**
     * The previous VipRegister reply text goes into content; if VipRegister never ran, string
     * concatenation inserts "null".
     */
    public void BuyVip(int id, int vipLvs, int day){
        String params = QGame.getInstance().ConcatParams("uid=" + id+
                "&vip_lev=" + vipLvs + "&vip_day=" + day + "&content=" + vipRegisterResult);
        String url = QUrlData.mapURLs.get("BuyVip");
        VolleyRequest request = new VolleyRequest();
        request.addRequset(buyHandler, url, params, 1, "00658", false);
    }
    /**
     * Handles the purchase reply without a caller Handler and shows its result directly. Result 1
     * with info 1 updates the player's level, shows the purchase dialog, closes the payment window
     * and broadcasts REFRESH_VIPLEVEL. Result 1 with another info value shows a prompt, and any
     * other result or a JSON error shows nothing.
     */
    private Handler buyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String value = data.getString("return");
            try {
                JSONObject jsonObject = new JSONObject(value);
                int result = QGame.getJsonInt(jsonObject, "result"); // 返回值
                if(result == 1){
                    int info = QGame.getJsonInt(jsonObject, "info"); // 返回值
                    Context context = TexaspokerApplication.getAppContext();
                    if(info == 1){
                        int resultVipLev = QGame.getJsonInt(jsonObject, "vip_lev");
                        int day = QGame.getJsonInt(jsonObject, "vip_day");
                        int oldVipLev = QGame.getJsonInt(jsonObject, "old_vip_lev");
                        int signNum = QGame.getJsonInt(jsonObject, "is_sign");
                        Log.v("VipData", "====" + QScene.getInstance().langId);
                        // getVipInfo returns null when the level table lacks resultVipLev, so this
                        // relies on getData having loaded that level.
                        String content2 = context.getString(R.string.com_fun_mail_text_text3, resultVipLev, day,
                                getVipInfo(resultVipLev).signCurrencyNum);
                        ((QPlayer)QPlayer.getInstance()).vipLevel = resultVipLev;
                        // Examples: old 2, new 3 and is_sign 1 gives text3 plus the text11 note,
                        // with level 3. Old 4 and new 3 keeps the player at level 4 and uses
                        // text12. Equal levels use plain text3 with the new level.
                        if(resultVipLev > oldVipLev && signNum != 0){
                            content2 += "("+ context.getString(R.string.com_fun_mail_text_text11) +")";
                        }else if(oldVipLev > resultVipLev){
                            ((QPlayer)QPlayer.getInstance()).vipLevel = oldVipLev;
                            content2 = context.getString(R.string.com_fun_mail_text_text12, resultVipLev,
                                    day, getVipInfo(resultVipLev).signCurrencyNum, oldVipLev);
                        }
                        String content1 =  context.getString(R.string.com_fun_mail_text_title3, resultVipLev);
                        BaseActivity.instance().ShowCustomDialog(0, content1, content2, "", true);

                        WindowsManager.getInstance().closeWindow(WindowsManager.WinType.VIPPAYMENT);
                        Intent mIntent = new Intent("REFRESH_VIPLEVEL");
                        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                    }else{
                        BaseActivity.instance().ShowCustomDialog(0, context.getString(R.string.com_title_prompt), context.getString(R.string.com_pop_mall_text4, "VIP"), "", true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * The caller's handler is stored in resultHandler and receives a Bundle built by
     * getVipSignWardHandler.
     */
    public void GetVipSignWard(Handler handler, int id, int vipLvs){
        resultHandler = handler;
        String params = QGame.getInstance().ConcatParams("uid=" + id + "&vip_lev=" + vipLvs);
        String url = QUrlData.mapURLs.get("GetVipSignWard");
        VolleyRequest request = new VolleyRequest();
        request.addRequset(getVipSignWardHandler, url, params, 1, "00659", false);
    }
    Handler resultHandler;
    /**
     * The Bundle's resultType carries the info value, not result. For example, result 1, info 1,
     * currency type 2 and amount 500 give signType 2, signNum 500 and resultType 1. A result other
     * than 1 gives all zeros.
     */
    private Handler getVipSignWardHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            String value = data.getString("return");
            try {
                JSONObject jsonObject = new JSONObject(value);
                int resultType = QGame.getJsonInt(jsonObject, "result"); // 返回值
                int resultSuccess = 0;
                int signType = 0;
                int signNum = 0;
                if(resultType == 1){
                    resultSuccess = QGame.getJsonInt(jsonObject, "info"); // 返回值
                    if(resultSuccess == 1){
                        signNum = QGame.getJsonInt(jsonObject, "vip_sign_currency_num"); // 返回值
                        signType = QGame.getJsonInt(jsonObject, "vip_sign_currency_type"); // 返回值
                    }
                }

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("signType", signType);
                bundle.putInt("signNum", signNum);
                bundle.putInt("resultType", resultSuccess);
                message.setData(bundle);
                // A JSON error sends an empty message, which the caller reads as the defaults of 0.
                resultHandler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
                resultHandler.sendMessage(new Message());
            }

        }
    };

    /**
     * Sends the request without a handler, so its reply is not read here.
     */
    public void VipConfirmBombBox(int vipLvs){
        String params = QGame.getInstance().ConcatParams("uid=" + QPlayer.getInstance().accountId + "&vip_lev=" + vipLvs);
        String url = QUrlData.mapURLs.get("VipConfirmBombBox");
        VolleyRequest request = new VolleyRequest();
        request.addRequset(url, params, 1, "00665", false);
    }

    /**
     * Unlike the other requests, the caller's handler gets the raw reply directly, and nothing in
     * this class parses it.
     */
    public void GetVipExpireInfo(Handler handler, int id){
        String params = QGame.getInstance().ConcatParams("uid=" + id);
        String url = QUrlData.mapURLs.get("GetVipExpireInfo");
        VolleyRequest request = new VolleyRequest();
        request.addRequset(handler, url, params, 1, "00667", false);
    }

    /**
     * Returns the field itself, so its contents change when parseData next runs.
     */
    public ArrayList<VipInfo> getList() {
        return list;
    }

    /**
     * Linear search returning the first row whose level matches, or null when none matches or the
     * table is not loaded yet.
     */
    public VipInfo getVipInfo(int vipLev){
        for(int i = 0; i < list.size(); i++){
            VipInfo vipInfo = list.get(i);
            if(vipInfo.vipLevel == vipLev){
                return vipInfo;
            }
        }
        return null;
    }

    /**
     * Returns the live list that dataHandler clears and refills on each reply.
     */
    public ArrayList<UserVipInfo> getUserVipList() {
        return userVipInfos;
    }

    /**
     * Returns the first record at that level, or null when the player has none or the list has not
     * been fetched.
     */
    public UserVipInfo getUserVip(int vipLev){
        for(int i = 0; i < userVipInfos.size(); i++){
            UserVipInfo vipInfo = userVipInfos.get(i);
            if(vipInfo.vipLevel == vipLev){
                return vipInfo;
            }
        }
        return null;
    }
    /**
     * Checks every record, so order doesn't matter: records at levels 1 and 3 give true for vipLev
     * 2 and false for vipLev 3.
     */
    public boolean isHasNextVipLev(int vipLev){
        for(int i = 0; i < userVipInfos.size(); i++){
            UserVipInfo vipInfo = userVipInfos.get(i);
            if(vipInfo.vipLevel > vipLev){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when no row matches, so an unknown level and a level whose bonus is 0 give the
     * same answer.
     */
    public int getExpBonus(int vipLv){
        int expBonus = 0;
        if(list != null){
            for(int i = 0; i < list.size(); i++){
                VipInfo vipInfo = list.get(i);
                if(vipLv == vipInfo.vipLevel){
                    expBonus = vipInfo.expBonus;
                    break;
                }
            }
        }
        return expBonus;
    }

    /**
     * Returns the live list refilled by each VipRegister reply.
     */
    public ArrayList<VipRegisterInfo> getVipRegList() {
        return vipRegisterInfos;
    }
}
