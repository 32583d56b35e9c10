package com.nornetia.gameplus.network;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.Config;

import java.net.URLEncoder;

/**
 * 服务器接口地址: 首页地址 + ?c=模块&a=接口, 带上 sid 与游戏ID
 */
public class RequestConstant {

	/** 参数值的 URL 编码, null 为空串 */
	public static String enc(String value) {
		return value == null ? "" : URLEncoder.encode(value);
	}

	/** 社区网页: 首页地址 + ?c=页面, 带上 sid 与游戏ID */
	public static String getPageUri(String c) {
		return getPageUri(c, GamePlus.getGameId());
	}

	private static String getPageUri(String c, String gameId) {
		return Config.getHomeUri() + "?c=" + c + "&sid=" + enc(GamePlus.getUserSid()) + "&gameid=" + enc(gameId);
	}

	private static String api(String a) {
		return getPageUri("api") + "&a=" + a;
	}

	public static String addFriend(String userId) {
		return api("addfriend") + "&uid=" + enc(userId);
	}

	public static String checkBindWeiboStatus() {
		return api("checkbindweibo");
	}

	public static String deleteReplyMessage(String messageIds) {
		return api("deletemessage") + "&ids=" + enc(messageIds);
	}

	public static String fetchPushAd() {
		return api("pushad");
	}

	public static String finishTask(String taskId) {
		return api("finishtask") + "&taskid=" + enc(taskId);
	}

	public static String rejectTask(String taskId) {
		return api("rejecttask") + "&taskid=" + enc(taskId);
	}

	public static String getTaskNew() {
		return api("newtasks");
	}

	public static String getTaskLoginBonus() {
		return api("loginbonus");
	}

	public static String getFriendList() {
		return api("friendlist");
	}

	public static String getMyFriends() {
		return api("myfriends");
	}

	public static String getStrangers() {
		return api("strangers");
	}

	public static String getFriendMessages(String userId) {
		return api("messages") + "&uid=" + enc(userId);
	}

	/**
	 * 发消息, 内容以 content 参数 POST
	 */
	public static String sendMessage(String userIds) {
		return api("sendmessage") + "&uids=" + enc(userIds);
	}

	public static String sendPushGameMail(String userIds, String gameId) {
		return api("sendgamemail") + "&uids=" + enc(userIds) + "&game=" + enc(gameId);
	}

	public static String getGameInfosWithoutCheckInstall(String gameIds) {
		return api("gameinfos") + "&ids=" + enc(gameIds);
	}

	public static String getGameNeedUpdate(String version) {
		return api("gameupdate") + "&version=" + enc(version);
	}

	public static String getSendCollectedStatistics() {
		return api("needphoneinfo");
	}

	public static String uploadPhoneInfo() {
		return api("phoneinfo");
	}

	public static String updataCountInfo() {
		return api("countinfo");
	}

	public static String updateModifyAvatar() {
		return api("avatar");
	}

	public static String getStatisticsClickUri(String key) {
		return api("click") + "&key=" + enc(key);
	}

	public static String getSinaWeiboPostUri() {
		return api("weibopost");
	}

	/** 新浪微博绑定页 */
	public static String getSinaWeiboLoginUri() {
		return getPageUri("sinaweibo");
	}

	/** 在线客服页 */
	public static String getOnlineServiceUri(String gameId) {
		return getPageUri("service", gameId);
	}

	/** 更多游戏页 */
	public static String getMoreGamesUri() {
		return getPageUri("moregames");
	}

	/** 离线成就, 每个 achid 参数一个 */
	public static String uploadOfflineAchievements() {
		return api("offlineachievements");
	}

	/** 离线成绩, rankconfigid 与 score 参数成对 */
	public static String uploadOfflineScores() {
		return api("offlinescores");
	}

	/** 游戏内充值订单的状态: data.transStatus 01 已支付, 00 未支付 */
	public static String getOrderStatus(String orderId) {
		return api("orderstatus") + "&ordersngame=" + enc(orderId);
	}

	/**
	 * 用 WOA 票据登录; data 为用户资料 (Profile 的字段) 加 sid 与 loginname
	 */
	public static String login(String ticket) {
		return Config.getHomeUri() + "?c=api&a=login&gameid=" + enc(GamePlus.getGameId()) + "&ticket=" + enc(ticket);
	}
}
