/*
 * Builds random nicknames from a CSV raw resource. loadNikeName must run first: it fills three
 * pools from columns 1 to 3 of each row. randomNike then joins one entry from the first pool, one
 * from the second, and two to five entries from the third.
 */
package com.wellavio.texaspoker.utils;

import android.content.res.Resources;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.utils.csvreader.CSVUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NicknameGenerated {
	
	private List<String> nike_first = new ArrayList<String>(); //开头
	private List<String> nike_name = new ArrayList<String>();
	private List<String> nike_symbol = new ArrayList<String>(); //标示
	
	private String ENCODING = "UTF-8";
	
	private static NicknameGenerated instance;
	
	public static NicknameGenerated getInstance() {
		if(instance == null) {
			instance = new NicknameGenerated();
		}
		
		return instance;
	}

	/**
	 * Only non-empty cells are kept, so a row with a blank column still feeds the other pools.
	 * Every row needs at least four columns, or get(3) throws.
	 */
	public void loadNikeName(){
		
		Resources res  = TexaspokerApplication.getAppContext().getResources();
		InputStream in = null;
		in = res.openRawResource(R.raw.name);

		List<String[]> data = CSVUtils.instance().importCsv(in);
		String str_first,str_name,str_symbol;    
		int len = data.size();
		for(int i=0;i<len;i++) {                  
			str_first = data.get(i)[1];
			str_name = data.get(i)[2];
			str_symbol = data.get(i)[3];
			
			if(str_first != null && str_first.length() > 0) {
				nike_first.add(str_first);
			}
			
			if(str_name != null && str_name.length() > 0) {
				nike_name.add(str_name);
			}
			
			if(str_symbol != null && str_symbol.length() > 0) {
				nike_symbol.add(str_symbol);
			}
		}
		
	}
	
	/**
	 * Math.random() times size, truncated, gives an index from 0 to size-1. An empty pool
	 * therefore makes get(0) throw.
	 */
	public String randomNike() {
		String nikeName = "";
		int firstLen = nike_first.size();
		int nameLen = nike_name.size();
		int symbol = nike_symbol.size();
		
		int ind_first = (int) (Math.random() * firstLen); //随机前一个名
		int ind_name = (int) (Math.random() * nameLen); //随机后一个名
		
		// Math.random()*4 truncates to 0..3, so the symbol count is 2 to 5. For example, 0.9 gives
		// 3+2 = 5.
		int symbolLen = (int) (Math.random() * 4) + 2; //随机特殊标示个数
		
		nikeName += nike_first.get(ind_first);
		nikeName += nike_name.get(ind_name);
		
		for (int i = 0; i < symbolLen; i++) {
			int ind_symbol = (int) (Math.random() * symbol); //随机特殊标示
			nikeName += nike_symbol.get(ind_symbol);
		}
		
		return nikeName;
	}

}
