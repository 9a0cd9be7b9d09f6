package cn.sharesdk.wechat.utils;

/**
 * Stand-in for the share SDK (not served by any registry): a WeChat message's app-extend object.
 */
public class WXAppExtendObject {
	public String extInfo;
}
