/*
 * Formats numbers for display. getGapNum shortens values of five or more digits using getSuffix
 * and getSubString, which share the same thresholds: five or six digits become K and seven or more
 * become M. It keeps at most five characters of the scaled value, with trailing zeros trimmed.
 * getGapNumAll groups digits with commas.
 */
package com.wellavio.texaspoker.utils;

import com.wellavio.texaspoker.TexaspokerApplication;

import java.text.DecimalFormat;

public class NumberUtils {
	/**
	 * Traces: 1234 gives no suffix and scale 1, so "1234.0" is trimmed to "1234". 12345 becomes
	 * "12.345", is cut to five characters and gives "12.34K". 1234567 gives "1.234M".
	 */
	public static String getGapNum(long num)
	{
		String str = String.valueOf(num);
		int len = str.length();
		if(len<4)
		{
			return str;
		}
		if(len>=4)
		{
			String suffix = getSuffix(len);
			str = getSubString(num);
			String numStr = str;
			int potInd = str.indexOf(".");
			if(potInd!=-1)
			{
				if(potInd!= len&&(potInd+4)<=numStr.length())
				{
					numStr = str.substring(0, potInd+4);
				}
			}
			if(numStr.indexOf(".")!=-1)
			{
				numStr = cutStrZero(numStr);
			}
			
			if(numStr.length()>5)
			{
				numStr = str.substring(0, 5);
			}
			str = numStr+suffix;	
		}
		return str;
	}
	
	public static String getGapNumAll(long num)
	{
		DecimalFormat format=new DecimalFormat("###,###,###,###");
		return format.format(num);
	}
	
	public static String getSuffix(int len)
	{
		String suffix = "";
		int suffixId = -1;
		if(len>4)
		{
			if(len>3)
			{
				suffix = "K";
			}
			if(len>6)
			{
				suffix = "M";
			}
			if(suffixId!=-1)
			{
				suffix = TexaspokerApplication.getAppContext().getResources().getString(suffixId);
			}
			
		}
		return suffix;
	}
	
	private static String getSubString(long num)
	{
		int len = (""+num).length();
		int denominator = 1;
		if(len>4)
		{
			if(len>3)
			{
				denominator = 1000;
			}
			if(len>6)
			{
				denominator = 1000000;
			}
		}
		float fnum = ((float) num/denominator);
		return fnum+"";
	}
	/**
	 * Trims trailing zeros, and the dot if it is left last. For example, "12.50" becomes "12.5"
	 * and "3.00" becomes "3".
	 */
	public static String cutStrZero(String str)
	{
		int len = str.length()-1;
		int i = len;
		for(;i>0;i--)
		{
			if(str.lastIndexOf("0",i)==i)
			{
				continue;
			}
			if(str.lastIndexOf(".",i)==i)
			{
				str = str.substring(0, i);
			}
			else
			{
				str = str.substring(0,i+1);
			}
			return str;
		}
		if(i!=len)
		{
			str=str.substring(0, i);
		}
		return str;
	}
	
	/**
	 * Uses one truncated decimal plus " K" above 10000. For example, 12345 gives 12 and 345/100=3,
	 * so "12.3 K". 10000 itself stays "10000".
	 */
	public static String getNumStr(int num)
	{
		String numStr = "";
		if(num>10000)
		{
			int tempBet = num/1000;
			int tempBetDot = (num%1000)/100;
			numStr = tempBet+"."+tempBetDot+" K";
		}
		else
		{
			numStr = ""+num	;
		}
		return numStr;
	}
}
