/*
 * Holds the parameters of one payment order as strings, plus a screen-orientation flag, and turns
 * them into two query strings. getString builds the plain form that PayActivity signs.
 * getEncodeString builds the form that PayActivity encrypts into the pay URL. Both use the same
 * fixed key order but differ in which keys they include and how values are passed.
 */
package com.galmera.gameplus.pay;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.StringUtils;

import java.io.Serializable;

/**
 * Serializable so a filled instance can travel in an Intent as the "orderData" extra that
 * PayActivity reads back with getSerializableExtra.
 */
public class OrderModel implements Serializable{
	/**
	 * Every String field starts as an empty string, so getString's null checks only matter after a
	 * setter has stored null.
	 */
	public String appid = "";	//游戏id

	public String areaid = "";
	public String channel = "";
	public String extend = ""; // 透传
	public String orderid = "";
	public String productid = "";
	public String deviceid = ""; // 设备码
	public String simid = ""; // sim卡序列号
	public String token = "";
	public String mac = "";
	public String orderType = "";
	public String itemname = "";		//商品名
	public String money = "";
	public String logid = "";
	public String codeKey = "";
	/**
	 * PayActivity overwrites this from the current screen configuration before building either
	 * string, so any value set by the caller is replaced.
	 */
	public int orientation = 0;		//是否横屏幕  1 转为横屏 0 保持竖屏

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getProductid() {
		return productid;
	}

	public String getLogid() {
		return logid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getSimid() {
		return simid;
	}

	public void setSimid(String simid) {
		this.simid = simid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public String getCodeKey() {
		return codeKey;
	}

	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}

	public int getOrientation(){
		return this.orientation;
	}

	public void setOrientation(int orient){
		this.orientation = orient;
	}

	/**
	 * Builds the unencoded query string that PayActivity signs. Keys appear in a fixed order,
	 * groupId comes from Config.GROUP_ID, and codeKey is left out entirely when
	 * StringUtils.isEmpty reports it empty. For example, with appid "7", codeKey empty and the
	 * rest at their defaults, the result starts "appid=7&areaid=&channel=&deviceid=" and ends
	 * "&logid=&orientation=0".
	 */
	public String getString() {
		return "appid=" + (appid == null ? "" : appid) +
				"&areaid=" + (areaid == null ? "" : areaid) +
				"&channel=" + (channel == null ? "" : channel) +
				(StringUtils.isEmpty(codeKey) ? "" : "&codeKey=" + codeKey) +
				"&deviceid=" +(deviceid==null ? "" :deviceid) +
				"&extend=" + (extend == null ? "" : extend) +
				"&groupId=" + (Config.GROUP_ID == null?"":Config.GROUP_ID) +
				"&itemname=" + (itemname == null ? "" : itemname) +
				"&mac=" + (mac == null ? "" : mac) +
				"&money=" + (money == null ? "" : money) +
				"&orderid=" + (orderid == null ? "" : orderid) +
				"&orderType=" + (orderType == null ? "" : orderType) +
				"&productid=" + (productid == null ? "" : productid) +
				"&simid=" + (simid == null ? "" : simid) +
				"&token=" + (token == null ? "" : token) +
				"&logid=" + (logid == null ? "" : logid) +
				"&orientation=" + orientation;

	}
	
	/**
	 * Builds the string that PayActivity encrypts. Unlike getString, it always includes codeKey
	 * and adds sdkVersion from Config.SDK_VERSION between token and logid. It does no null
	 * substitution of its own. appid is concatenated directly, while every other value, including
	 * orientation turned into text, goes through EncoderUtil.encode.
	 */
	public String getEncodeString() {
		return "appid=" + appid +
		"&areaid=" + EncoderUtil.encode(areaid) +
		"&channel=" + EncoderUtil.encode(channel) +
		"&codeKey=" + EncoderUtil.encode(codeKey) +
		"&deviceid=" + EncoderUtil.encode(deviceid) +
		"&extend=" + EncoderUtil.encode(extend) +
		"&groupId=" + EncoderUtil.encode(Config.GROUP_ID) +
		"&itemname=" + EncoderUtil.encode(itemname) +
		"&mac=" + EncoderUtil.encode(mac) +
		"&money=" + EncoderUtil.encode(money) +
		"&orderid=" + EncoderUtil.encode(orderid) +
		"&orderType=" + EncoderUtil.encode(orderType) +
		"&productid=" + EncoderUtil.encode(productid) +
		"&simid=" + EncoderUtil.encode(simid) +
		"&token=" + EncoderUtil.encode(token) +
		"&sdkVersion=" + EncoderUtil.encode(Config.SDK_VERSION) +
		"&logid=" + EncoderUtil.encode(logid) +
		"&orientation=" + EncoderUtil.encode(orientation + "");
	}
}
