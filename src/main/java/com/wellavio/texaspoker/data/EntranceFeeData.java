/*
 * Loads the entrance fee table, a list of EntranceFeeInfo with ID, type, count, time, cost and
 * currency, straight from the server; unlike the neighbouring tables it keeps no file copy.
 * getConfigData returns at once when the list already has entries, and configHandler parses each
 * reply and reports through loadEndFun with status 1, or 0 and the raw text.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.EntranceFeeInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntranceFeeData extends BaseData {
    private static EntranceFeeData _instance = null;

    public static EntranceFeeData getInstance() {
        if (_instance == null)
            _instance = new EntranceFeeData();
        return _instance;
    }

    public EntranceFeeData() {
        super(QUrlData.ENTRANCE_FEE);
    }

    List<EntranceFeeInfo> list;

    public void getConfigData(Handler handler) {
        mHandler = handler;
        // An empty list counts as not loaded, so a table that parsed to "[]" is requested again on
        // the next call.
        if (list != null && list.size() > 0) {
            // 如果已经加载过数据
            if (mHandler != null) {
                loadEndFun(1,
                        QUrlData.ENTRANCE_FEE, "");
            }
            return;
        }
        String params = QGame.getInstance().GetParams();
        // The random number after "?" makes each request URL differ.
        String url = QConfig.getInstance().mUrlPrefix
                + "/json/"
                + QUrlData.mapTableURLs.get(QUrlData.ENTRANCE_FEE)
                + "?"
                + Math.random();

        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(configHandler, url, params,
                1, "00646", false);

    }

    public List<EntranceFeeInfo> getList() {
        return list;
    }

    private Handler configHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            try {
                // A fresh list is made before parsing, so an error leaves only the entries read up
                // to it; every field goes through the QGame helpers rather than strict getters.
                list = new ArrayList<EntranceFeeInfo>();

                JSONArray jsonArray = new JSONArray(result);

                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    EntranceFeeInfo info = new EntranceFeeInfo();
                    info.id = QGame.getJsonInt(jsonObject, "id");
                    info.type = QGame.getJsonInt(jsonObject, "type");
                    info.num = QGame.getJsonInt(jsonObject, "num");
                    info.time = QGame.getJsonInt(jsonObject, "time");
                    info.cost = QGame.getJsonInt(jsonObject, "cost");
                    info.currency = QGame.getJsonString(jsonObject, "currency");
                    list.add(info);
                }

                loadEndFun(1,
                        QUrlData.ENTRANCE_FEE, "");
            } catch (Exception e) {
                loadEndFun(0,
                        QUrlData.ENTRANCE_FEE, result);
            }
        }
    };

}
