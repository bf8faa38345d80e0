/*
 * Loads the dealer table, a list of DealerBaseInfo with an ID, names in three languages and
 * several Android image link IDs, and answers name and head lookups by dealer ID. getConfigData
 * answers from memory when the list has entries, else parses a saved copy, else requests the
 * table. configHandler parses each reply and writes it to the file only when lastParseOk shows the
 * parse completed. Each load ends in loadEndFun with status 1, or 0 and the raw text.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.DealerBaseInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerData extends BaseData {
    private static DealerData _instance = null;

    public static DealerData getInstance() {
        if (_instance == null)
            _instance = new DealerData();
        return _instance;
    }

    public DealerData() {
        super(QUrlData.DEALER);
    }

    List<DealerBaseInfo> list;

    /**
     * True only after parseData got through every element; configHandler checks it to decide
     * whether the reply is saved.
     */
    private boolean lastParseOk = false;

    /**
     * Linear scan that stops at the first matching id and returns that dealer's getDealerName, or
     * an empty string when no dealer matches.
     */
    public String getDealerName(int id) {
        int length = list.size();

        String name = "";
        for (int i = 0; i < length; i++) {
            DealerBaseInfo dealerBaseInfo = list.get(i);
            if (dealerBaseInfo.id == id) {
                name = dealerBaseInfo.getDealerName();
                break;
            }
        }
        return name;
    }

    /**
     * Same scan as getDealerName; returns 0 when no dealer has the id.
     */
    public int getDealerHeadById(int id) {
        int length = list.size();

        int head_id = 0;
        for (int i = 0; i < length; i++) {
            DealerBaseInfo dealerBaseInfo = list.get(i);
            if (dealerBaseInfo.id == id) {
                head_id = dealerBaseInfo.getHeadId();
                break;
            }
        }
        return head_id;

    }

    public void getConfigData(Handler handler) {

        mHandler = handler;
        if (list != null && list.size() > 0) {
            // 如果已经加载过数据
            if (mHandler != null) {
                loadEndFun(1,
                        QUrlData.DEALER, "");
            }
            return;
        }
        boolean existsFile = FileUtil.instance().existsFile(QUrlData.DEALER);
        if (existsFile) {
            String data = FileUtil.instance().readFile(QUrlData.DEALER);
            parseData(data);
        } else {
            String params = QGame.getInstance().GetParams();
            // Unlike the other table URLs here, this one adds a /is_quit/1 path segment before the
            // random query that makes each URL differ.
            String url = QConfig.getInstance().mUrlPrefix + "/json/"
                    + QUrlData.mapTableURLs.get(QUrlData.DEALER)
                    + "/is_quit/1?" + Math.random();
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(configHandler, url, params,
                    1, "00016", true);
        }
    }

    public List<DealerBaseInfo> getList() {
        return list;
    }

    // 保存数据
    private Handler configHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            boolean existsFile = FileUtil.instance()
                    .existsFile(QUrlData.DEALER);
            parseData(result);
            // Only the first reply that parses is saved. Later loads read the file and never the server.
            if (!existsFile && lastParseOk) {
                FileUtil.instance().writeFile(QUrlData.DEALER, result);
            }
        };
    };

    // 解析数据
    void parseData(String jsonString) {
        try {
            // The list is replaced before parsing, so a failed reply leaves only the dealers read
            // before the error and lastParseOk false.
            lastParseOk = false;
            list = new ArrayList<DealerBaseInfo>();

            JSONArray jsonArray = new JSONArray(jsonString);

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                DealerBaseInfo dealerBaseInfo = new DealerBaseInfo();
                // Only id uses the strict getInt, so a missing or non-integer id fails the whole
                // table; the other fields go through the QGame helpers.
                dealerBaseInfo.id = jsonObject.getInt("id");
                dealerBaseInfo.name_cn = QGame.getJsonString(jsonObject,
                        "name_cn");
                dealerBaseInfo.name_tw = QGame.getJsonString(jsonObject,
                        "name_tw");
                dealerBaseInfo.name_en = QGame.getJsonString(jsonObject,
                        "name_en");
                dealerBaseInfo.mobilelinkId = QGame.getJsonInt(jsonObject,
                        "img_android");
                dealerBaseInfo.headlinkId = QGame.getJsonInt(jsonObject,
                        "head_android");
                dealerBaseInfo.talkiImglinkId = QGame.getJsonInt(jsonObject,
                        "talk_img_android");
                dealerBaseInfo.talkHeadlinkId = QGame.getJsonInt(jsonObject,
                        "talk_head_android");
                list.add(dealerBaseInfo);
            }
            lastParseOk = true;
            loadEndFun(1,
                    QUrlData.DEALER, "");
        } catch (Exception e) {
            loadEndFun(0,
                    QUrlData.DEALER, jsonString);
        }

    }
}
