/*
 * Describes one server interface: an id, the URL the worker posts to, a description used in
 * warning logs, and a root-path flag.
 */
package com.welvatro.hm_FrameWork;

/**
 * 网络请求接口信息
 */
public interface HemaHttpInfomation {
	int getId();

	String getUrlPath();

	String getDescription();

	boolean isRootPath();
}
