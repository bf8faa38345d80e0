/*
 * Loads a card style table that maps each card name to a font image ID and a ground image ID, kept
 * in two maps filled side by side. getConfigData answers from memory when the font map already has
 * entries, else parses a saved local copy, else requests the table over HTTP; the reply reaches
 * configHandler, which saves it and passes it to parseData. Each path ends in loadEndFun with
 * status 1, or 0 and the raw text.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardData extends BaseData {
    private static CardData _instance = null;

    public static CardData getInstance() {
        if (_instance == null)
            _instance = new CardData();
        return _instance;
    }

    // 风格字典，用来存储对应名称的风格图片ID。
    private HashMap<String, String> _mapCardFont = new HashMap<String, String>();
    // 底图字典，用来存储对应名称的底图图片ID。
    private HashMap<String, String> _mapCardGround = new HashMap<String, String>();

    public CardData() {
        super(QUrlData.CRAD);
    }

    public HashMap<String, String> get_mapCardFont() {
        return _mapCardFont;
    }

    public HashMap<String, String> get_mapCardGround() {
        return _mapCardGround;
    }

    public void getConfigData(Handler handler) {
        mHandler = handler;
        // The font map stands for both maps here: any entry in it counts as loaded, and loadEndFun
        // is called only when a handler was given.
        if (_mapCardFont != null && _mapCardFont.size() > 0) {
            // 如果已经加载过数据
            if (mHandler != null) {
                loadEndFun(1,
                        QUrlData.CRAD, "");
            }
            return;
        }
        boolean existsFile = FileUtil.instance().existsFile(QUrlData.CRAD);
        if (existsFile) {
            String data = FileUtil.instance().readFile(QUrlData.CRAD);
            parseData(data);
        } else {
            String params = QGame.getInstance().GetParams();
            // The random number after "?" makes each request URL differ, e.g.
            // .../json/<table>?0.7312.
            String url = QConfig.getInstance().mUrlPrefix + "/json/"
                    + QUrlData.mapTableURLs.get(QUrlData.CRAD) + "?"
                    + Math.random();
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(configHandler, url, params,
                    1, "00408", true);
        }
    }

    /**
     * Built with no Looper argument, so it delivers on the looper of the thread that first creates
     * this singleton.
     */
    private Handler configHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            boolean existsFile = FileUtil.instance().existsFile(QUrlData.CRAD);
            // Only the first valid reply is written. An existing file is never overwritten here, so
            // later calls read it instead of asking the server.
            if (!existsFile && isValidData(result)) {
                FileUtil.instance().writeFile(QUrlData.CRAD, result);
            }
            // Parsing runs whether or not the reply passed isValidData, so a bad reply still ends
            // in loadEndFun with status 0 and the raw text.
            parseData(result);
        };
    };

    /**
     * Requires string values for name, font and ground in every element; a missing key, a
     * non-object element or non-array text throws and gives false. An empty array "[]" passes.
     */
    private boolean isValidData(String jsonString) {
        try {
            JSONArray cardlist = new JSONArray(jsonString);
            for (int i = 0; i < cardlist.length(); i++) {
                JSONObject jsonObject = (JSONObject) cardlist.opt(i);
                jsonObject.getString("name");
                jsonObject.getString("font");
                jsonObject.getString("ground");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    void parseData(String jsonString) {
        try {

            JSONArray cardlist = new JSONArray(jsonString);

            int length = cardlist.length();

            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) cardlist.opt(i);

                String str_name = jsonObject.getString("name");
                String str_font = jsonObject.getString("font");
                String str_ground = jsonObject.getString("ground");

                // The maps are not cleared first, so a repeated name keeps the last element's
                // values, e.g. two entries named A with fonts 3 then 5 leave A mapped to 5.
                _mapCardFont.put(str_name, str_font);
                _mapCardGround.put(str_name, str_ground);
            }
            loadEndFun(1,
                    QUrlData.CRAD, "");
        } catch (Exception e) {
            // Entries put before the failing element stay in both maps.
            loadEndFun(0, QUrlData.CRAD,
                    jsonString);
        }

    }

}
