package com.wellavio.texaspoker.info;

public class TipInfo {
	public int id;	//欢迎，领兑换,兑换成功
	public int icon;	//同 0普通图标，1感叹号,2问号,3钥匙,4道具
	public int num;	//筹码/道具 数量
	public int value;	//筹码，1000/HK$
}
