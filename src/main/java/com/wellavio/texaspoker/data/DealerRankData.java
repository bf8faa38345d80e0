/*
 * Loads dealer rankings from the GetDealerBadge service as a list of girl ID and rank pairs and
 * answers rank lookups by ID. getConfigData answers from memory, a saved copy or a server request,
 * and configHandler saves a reply only when it contains "[". parseData reports status 1 in every
 * case, including empty, array-less or unparsable text, so a caller never receives a failure
 * status.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.DealerRankInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerRankData extends BaseData {
    private static DealerRankData _instance = null;

    public static DealerRankData getInstance() {
        if (_instance == null)
            _instance = new DealerRankData();
        return _instance;
    }

    List<DealerRankInfo> list;

    public DealerRankData() {
        super(QUrlData.DEALER_RANK);
    }

    /**
     * Returns the rank of the first entry whose girlId matches, or 999 when none does. When
     * nothing is loaded it also removes the entry keyed by name from the inherited configList.
     */
    public int getRankById(int id) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DealerRankInfo dealerRankInfo = list.get(i);
                if (dealerRankInfo.girlId == id) {
                    return dealerRankInfo.rank;
                }
            }
        } else {
            configList.remove(name);
        }
        return 999;
    }

    public void getConfigData(Handler handler) {
        mHandler = handler;
        if (list != null && list.size() > 0) {
            // 如果已经加载过数据
            if (mHandler != null) {
                loadEndFun(1,
                        QUrlData.DEALER_RANK, "");
            }
            return;
        }

        boolean existsFile = FileUtil.instance().existsFile(
                QUrlData.DEALER_RANK);
        if (existsFile) {
            String data = FileUtil.instance().readFile(QUrlData.DEALER_RANK);
            parseData(data);
        } else {
            String params = QGame.getInstance().GetParams();
            // Taken from mapURLs as is, with no random suffix, unlike the table URLs built from
            // mapTableURLs.
            String url = QUrlData.mapURLs.get("GetDealerBadge");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(configHandler, url, params,
                    1, "00018", true);
        }
    }

    public List<DealerRankInfo> getList() {
        return list;
    }

    // 保存数据
    private Handler configHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            boolean existsFile = FileUtil.instance().existsFile(
                    QUrlData.DEALER_RANK);
            // Only the first reply holding an array is written to the file; later loads read that copy.
            if (!existsFile && result != null && result.indexOf("[") != -1) {
                FileUtil.instance().writeFile(QUrlData.DEALER_RANK, result);
            }
            parseData(result);
        };
    };

    // 解析数据
    void parseData(String jsonString) {
        try {
            // Text that is empty or has no "[" leaves the list as it was and still reports
            // success.
            if (jsonString.length() == 0 || jsonString.indexOf("[") == -1) {
                loadEndFun(1,
                        QUrlData.DEALER_RANK, "");
                return;
            }

            // A new list replaces the old one only once the text looks like an array; a failure
            // after this point leaves the entries read so far.
            list = new ArrayList<DealerRankInfo>();
            JSONArray jsonArray = new JSONArray(jsonString);

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                DealerRankInfo dealerRankInfo = new DealerRankInfo();
                dealerRankInfo.girlId = jsonObject.getInt("girlid");
                dealerRankInfo.rank = jsonObject.getInt("ranking");
                list.add(dealerRankInfo);
            }
            loadEndFun(1,
                    QUrlData.DEALER_RANK, "");
        } catch (Exception e) {
            // Parse errors are printed but still reported with status 1 and an empty detail.
            loadEndFun(1,
                    QUrlData.DEALER_RANK, "");
            e.printStackTrace();
        }
    }
}
