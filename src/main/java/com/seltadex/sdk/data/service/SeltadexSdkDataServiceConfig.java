/*
 * Negative error codes for local failures, passed to error callbacks in the same parameter that
 * carries HTTP status codes such as 404, so the two ranges stay apart.
 */
package com.seltadex.sdk.data.service;

public class SeltadexSdkDataServiceConfig {

	public class ErrorCode {
		/**
		 * 代码运行发生其它异常
		 */
		public static final int RUNTIME_ERROR = -99;

		/**
		 * socket链接错误
		 */
		public static final int SOCKET_ERROR = -98;

		/**
		 * 请求超时
		 */
		public static final int SOCKET_TIMEOUT = -97;

		/**
		 * 链接超时
		 */
		public static final int CONNECT_TIMEOUT = -96;

		/**
		 * json解析异常 数据处理异常
		 */
		public static final int ON_SUCCESS_ERROR = -100;

	}
}
