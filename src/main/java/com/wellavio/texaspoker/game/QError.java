/*
 * Error codes returned by the server, each kept as a five-digit zero-padded string, so responses
 * are matched with equals rather than as numbers. The digits fall into groups that follow the
 * descriptions beside them: 000xx for request and platform problems, 002xx for login and account,
 * 004xx for characters and items, 006xx for game operations such as chips, rooms, coupons, tasks
 * and matches, and 008xx for environment states. NOERROR is the one value that is a word rather
 * than a code. Several codes share a description (00403, 00608 and 00622 all mean too few chips),
 * so only the code tells them apart.
 */
package com.wellavio.texaspoker.game;

/**
 * 错误码
 */
public class QError
{
	/* 无错误 */
	public static final String NOERROR = "NOERROR";

	/* 数据库错误 */
	public static final String ANDROIDPHP00 = "00000";

	/* 未找到目录 */
	public static final String ANDROIDPHP01 = "00001";

	/* 参数错误 */
	public static final String ANDROIDPHP02 = "00002";

	/* 命令错误 */
	public static final String ANDROIDPHP03 = "00003";

	/* 找不到功能 */
	public static final String ANDROIDPHP04 = "00004";

	/* 找不到函数 */
	public static final String ANDROIDPHP05 = "00005";

	/* 找不到类 */
	public static final String ANDROIDPHP06 = "00006";

	/* clientIP为null */
	public static final String ANDROIDPHP07 = "00007";

	/* 未知的SQL语句 */
	public static final String ANDROIDPHP08 = "00008";

	/* 没有数据 */
	public static final String ANDROIDPHP09 = "00009";

	/* 数据缺失 */
	public static final String ANDROIDPHP010 = "00010";

	/* 升级失败 */
	public static final String ANDROIDPHP011 = "00011";

	/* 无法没有下载需要升级的文件 */
	public static final String ANDROIDPHP012 = "00012";

	/* 写入文件失败 */
	public static final String ANDROIDPHP013 = "00013";

	/* 参数bizdata丢失 */
	public static final String ANDROIDPHP014 = "00014";

	/* 参数Cache丢失 */
	public static final String ANDROIDPHP015 = "00015";

	/* 平台参数丢失 */
	public static final String ANDROIDPHP016 = "00016";

	/* 服务器版本比客户端更高 */
	public static final String ANDROIDPHP017 = "00017";

	/* 平台代码不能识别 */
	public static final String ANDROIDPHP018 = "00018";

	/* 参数action丢失 */
	public static final String ANDROIDPHP019 = "00019";

	/* 参数platformId丢失 */
	public static final String ANDROIDPHP020 = "00020";

	/* 参数accessToken丢失 */
	public static final String ANDROIDPHP021 = "00021";

	/* 认证码错误 */
	public static final String ANDROIDPHP201 = "00201";

	/* 账号不存在 */
	public static final String ANDROIDPHP202 = "00202";

	/* 封号 */
	public static final String ANDROIDPHP203 = "00203";

	/* 第三方平台返回错误 */
	public static final String ANDROIDPHP204 = "00204";

	/* 第三方平台无法返回有效信息 */
	public static final String ANDROIDPHP205 = "00205";

	/* 第三方登录已登录 */
	public static final String ANDROIDPHP206 = "00206";

	/* 登录异常 */
	public static final String ANDROIDPHP207 = "00207";

	/* 第三方账号已存在 */
	public static final String ANDROIDPHP208 = "00208";

	/* 增加账号后读取错误 */
	public static final String ANDROIDPHP209 = "00209";

	/* 第三方平台未上线 */
	public static final String ANDROIDPHP210 = "00210";

	/* 无法识别Action操作 */
	public static final String ANDROIDPHP211 = "00211";

	/* 角色ID不合法 */
	public static final String ANDROIDPHP401 = "00401";

	/* 角色不存在 */
	public static final String ANDROIDPHP402 = "00402";

	/* 筹码不足 */
	public static final String ANDROIDPHP403 = "00403";

	/* 游戏赠送失败 */
	public static final String ANDROIDPHP404 = "00404";

	/* 没有赠送的任何筹码 */
	public static final String ANDROIDPHP405 = "00405";

	/* 未知物品种类 */
	public static final String ANDROIDPHP406 = "00406";

	/* 物品已经使用过 */
	public static final String ANDROIDPHP407 = "00407";

	/* 超过限制 */
	public static final String ANDROIDPHP408 = "00408";

	/* 未设置密码 */
	public static final String ANDROIDPHP601 = "00601";

	/* 不能使用历史密码 */
	public static final String ANDROIDPHP602 = "00602";

	/* 密码不符合要求 */
	public static final String ANDROIDPHP603 = "00603";

	/* 未登录 */
	public static final String ANDROIDPHP604 = "00604";

	/* 操作失败 */
	public static final String ANDROIDPHP605 = "00605";

	/* 修改口令失败 */
	public static final String ANDROIDPHP606 = "00606";

	/* 标识未找到 */
	public static final String ANDROIDPHP607 = "00607";

	/* 筹码不足 */
	public static final String ANDROIDPHP608 = "00608";

	/* 游戏转账失败 */
	public static final String ANDROIDPHP609 = "00609";

	/* 转账转筹码0 */
	public static final String ANDROIDPHP610 = "00610";

	/* 珍藏位置已有珍藏 */
	public static final String ANDROIDPHP611 = "00611";

	/* 没有珍藏 */
	public static final String ANDROIDPHP612 = "00612";

	/* 转移珍藏失败 */
	public static final String ANDROIDPHP613 = "00613";

	/* 系统维护中 */
	public static final String ANDROIDPHP614 = "00614";

	/* 未指定交易密码 */
	public static final String ANDROIDPHP615 = "00615";

	/* 交易密码错误 */
	public static final String ANDROIDPHP616 = "00616";

	/* 转账账号没有交易帐号 */
	public static final String ANDROIDPHP617 = "00617";

	/* 交易密码不符合要求 */
	public static final String ANDROIDPHP618 = "00618";

	/* 已有交易密码 */
	public static final String ANDROIDPHP619 = "00619";

	/* 转账不能转给自己 */
	public static final String ANDROIDPHP620 = "00620";

	/* 开房费不够 */
	public static final String ANDROIDPHP621 = "00621";

	/* 筹码不足 */
	public static final String ANDROIDPHP622 = "00622";

	/* 超过个人下注极限 */
	public static final String ANDROIDPHP623 = "00623";

	/* 不能下注规定节点外的筹码 */
	public static final String ANDROIDPHP624 = "00624";

	/* 没有使用的优惠券 */
	public static final String ANDROIDPHP625 = "00625";

	/* 使用优惠券过程发生错误 */
	public static final String ANDROIDPHP626 = "00626";

	/* 没有使用的红利 */
	public static final String ANDROIDPHP627 = "00627";

	/* 使用优惠券过程发生错误 */
	public static final String ANDROIDPHP628 = "00628";

	/* 优惠券不合法 */
	public static final String ANDROIDPHP629 = "00629";

	/* 解密码码不合法 */
	public static final String ANDROIDPHP630 = "00630";

	/* 兑奖出错 */
	public static final String ANDROIDPHP631 = "00631";

	/* 输入密码错误 */
	public static final String ANDROIDPHP632 = "00632";

	/* 没有空位 */
	public static final String ANDROIDPHP633 = "00633";

	/* 房间密码错误 */
	public static final String ANDROIDPHP634 = "00634";

	/* 房间人数已满 */
	public static final String ANDROIDPHP635 = "00635";

	/* 在房间还不能开房 */
	public static final String ANDROIDPHP636 = "00636";

	/* 未找到发送目标 */
	public static final String ANDROIDPHP637 = "00637";

	/* 没有新任务 */
	public static final String ANDROIDPHP638 = "00638";

	/* 任务奖励异常 */
	public static final String ANDROIDPHP639 = "00639";

	/* 满克 */
	public static final String ANDROIDPHP640 = "00640";

	/* online活动已经结束，玩家被下线 */
	public static final String ANDROIDPHP641 = "00641";

	/* 已经获得奖励 */
	public static final String ANDROIDPHP642 = "00642";

	/* 添加支付记录失败 */
	public static final String ANDROIDPHP643 = "00643";

	/* 红利不够 */
	public static final String ANDROIDPHP644 = "00644";

	/* 倒数第二个红利 */
	public static final String ANDROIDPHP645 = "00645";

	/* 活动不存在 */
	public static final String ANDROIDPHP646 = "00646";

	/* 活动未开始 */
	public static final String ANDROIDPHP647 = "00647";

	/* 已经参与 */
	public static final String ANDROIDPHP648 = "00648";

	/* 没有待兑奖礼券码 */
	public static final String ANDROIDPHP649 = "00649";

	/* 获得待兑奖礼券码操作错误 */
	public static final String ANDROIDPHP650 = "00650";

	/* 将待兑奖礼券码操作置为已兑奖错误 */
	public static final String ANDROIDPHP651 = "00651";

	/* 没有待兑奖的等分奖 */
	public static final String ANDROIDPHP652 = "00652";

	/* 将待兑奖的等分奖操作置为已兑奖错误 */
	public static final String ANDROIDPHP653 = "00653";

	/* 没有待兑奖礼券码 */
	public static final String ANDROIDPHP654 = "00654";

	/* 获得待兑奖礼券码操作错误 */
	public static final String ANDROIDPHP655 = "00655";

	/* 将待兑奖礼券码操作置为已兑奖错误 */
	public static final String ANDROIDPHP656 = "00656";

	/* 获得房间信息操作错误 */
	public static final String ANDROIDPHP657 = "00657";

	/* 源房间号为空 */
	public static final String ANDROIDPHP658 = "00658";

	/* 目标房间号为空 */
	public static final String ANDROIDPHP659 = "00659";

	/* 坐下然后再进行购买 */
	public static final String ANDROIDPHP660 = "00660";

	/* 操作过于频繁 */
	public static final String ANDROIDPHP661 = "00661";

	/* 充值失败 */
	public static final String ANDROIDPHP662 = "00662";

	/* 不符合领取条件 */

	public static final String ANDROIDPHP663 = "00663";

	/* 不符合领取条件-新手任务 */
	public static final String ANDROIDPHP664 = "00664";

	/* 浏览器分享好友参数出错 */
	public static final String ANDROIDPHP665 = "00665";

	/* 不符合分享条件 */
	public static final String ANDROIDPHP666 = "00666";

	/* 没有找到相应的user账号 */
	public static final String ANDROIDPHP667 = "00667";

	/* 分享失败 */
	public static final String ANDROIDPHP668 = "00668";

	/* 绑定手机号码已经存在 */
	public static final String ANDROIDPHP669 = "00669";

	/* 验证码错误 */
	public static final String ANDROIDPHP670 = "00670";

	/* 发送失败 */
	public static final String ANDROIDPHP671 = "00671";

	/* 领取过快 */
	public static final String ANDROIDPHP672 = "00672";

	/* 没有符合条件的比赛 */

	public static final String ANDROIDPHP673 = "00673";
	/* 已经在比赛场 */
	public static final String ANDROIDPHP674 = "00674";

	/* 没有报名 */
	public static final String ANDROIDPHP675 = "00675";

	/* 赛事生成失败 */
	public static final String ANDROIDPHP676 = "00676";

	/* 未识别thirdId */
	public static final String ANDROIDPHP677 = "00677";

	/* 未找到相应VIP信息 */
	public static final String ANDROIDPHP678 = "00678";

	/* 不在补领时间段 */
	public static final String ANDROIDPHP679 = "00679";

	/* 活动不在免费赠送时间段内 */
	public static final String ANDROIDPHP680 = "00680";

	/* 免费赠送失败 */
	public static final String ANDROIDPHP681 = "00681";

	/**
	 * Opens the 008xx group; unlike 00802 to 00804 it carries no description here, so only its
	 * value identifies it.
	 */
	public static final String ANDROIDPHP801 = "00801";

	/* 意外 */
	public static final String ANDROIDPHP802 = "00802";

	/* 测试环境 */
	public static final String ANDROIDPHP803 = "00803";

	/* 发布环境 */
	public static final String ANDROIDPHP804 = "00804";

}
