/*
 * Three service environments; as enum constants they compare with == and work in switch.
 */
package com.seltadex.sdk.env;

/**
 * SDK所访问的服务环境
 */
public enum SeltadexSdkAPIEnv {
	ENV_TRADE_ONLINE,
	ENV_TRADE_SANDBOX,
	ENV_TRADE_TESTING
}
