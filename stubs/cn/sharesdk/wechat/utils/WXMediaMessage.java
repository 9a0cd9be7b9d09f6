package cn.sharesdk.wechat.utils;

/**
 * Stand-in for the share SDK (not served by any registry): a WeChat message and its media object.
 */
public class WXMediaMessage {
	public Object mediaObject;
}
