/*
 * Callback through which an HTTP request reports its URL, status code, response text and position
 * argument.
 */
package com.lzy.okhttputils.https;

public interface IhttpRequest {

	void onHttpRequestCallback(String url,int responseCode,String result,int postions)throws Exception;
}
