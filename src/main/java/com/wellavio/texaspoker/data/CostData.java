/*
 * Loads the cost table, a list of CostInfo entries each holding a consume ID, cost type and cost
 * value, and looks entries up by consume ID. getConfigData answers from memory when the list has
 * entries, else parses a saved copy, else requests the table. configHandler parses the reply first
 * and saves it only when parseOk shows the parse finished. Results reach the caller through
 * loadEndFun, status 1, or 0 with the raw text.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.CostInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CostData extends BaseData {
    private static CostData _instance = null;

    public static CostData getInstance() {
        if (_instance == null)
            _instance = new CostData();
        return _instance;
    }

    private ArrayList<CostInfo> list;

    /**
     * Set true only after every element parsed; configHandler reads it right after parseData to
     * decide whether to save the reply.
     */
    private boolean parseOk = false;

    public CostData() {
        super(QUrlData.COST);
    }

    public void getConfigData(Handler handler) {
        mHandler = handler;
        // An empty list counts as not loaded, so a saved "[]" is read and parsed again on each
        // call.
        if (list != null && list.size() > 0) {
            // 如果已经加载过数据
            if (mHandler != null) {
                loadEndFun(1,
                        QUrlData.COST, "");
            }
            return;
        }
        boolean existsFile = FileUtil.instance().existsFile(QUrlData.COST);
        if (existsFile) {
            String data = FileUtil.instance().readFile(QUrlData.COST);
            parseData(data);
        } else {
            String params = QGame.getInstance().GetParams();
            String url = QConfig.getInstance().mUrlPrefix + "/json/"
                    + QUrlData.mapTableURLs.get(QUrlData.COST) + "?"
                    + Math.random();
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(configHandler, url, params,
                    1, "00405", true);
        }
    }

    private Handler configHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            boolean existsFile = FileUtil.instance().existsFile(QUrlData.COST);
            // Only the first reply that parses is stored; later calls read that file rather than the
            // server.
            parseData(result);
            if (!existsFile && parseOk) {
                FileUtil.instance().writeFile(QUrlData.COST, result);
            }
        };
    };

    void parseData(String jsonString) {
        // Resetting parseOk and replacing the list before parsing means a failed parse leaves
        // parseOk false and the list holding only the entries read before the error.
        parseOk = false;
        try {

            list = new ArrayList<CostInfo>();

            JSONArray jsonArray = new JSONArray(jsonString);

            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                CostInfo costInfo = new CostInfo();
                costInfo.consumeId = jsonObject.getInt("consumeid");
                costInfo.costType = jsonObject.getInt("costtype");
                costInfo.costValue = jsonObject.getInt("costvalue");
                list.add(costInfo);
            }

            parseOk = true;
            loadEndFun(1,
                    QUrlData.COST, "");
        } catch (Exception e) {
            loadEndFun(0, QUrlData.COST,
                    jsonString);
        }
    }

    /**
     * Linear scan returning the first entry whose consumeId matches, or null when none does or
     * nothing has been loaded.
     */
    public CostInfo getCostInfoById(int id) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CostInfo costInfo = list.get(i);
                if (costInfo.consumeId == id) {
                    return costInfo;
                }
            }
        }
        return null;
    }
}
