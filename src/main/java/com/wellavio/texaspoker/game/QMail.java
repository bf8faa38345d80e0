/*
 * Gives one lazily created shared instance; the class holds no other state.
 */
package com.wellavio.texaspoker.game;

/**
 * 邮箱信息
 */

public class QMail
{

	/* 单例模式 */
	private static QMail sInstance = null;

	/**
	 * 获取当前实例
	 */
	public static QMail getInstance()
	{

		if (sInstance == null)
		{
			sInstance = new QMail();
		}

		return sInstance;
	}
}
