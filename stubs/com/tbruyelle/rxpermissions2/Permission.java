// Small working replacement of RxPermissions' Permission: one permission's (or a combined group's)
// answer from the platform.
package com.tbruyelle.rxpermissions2;

/**
 * 权限申请结果。
 */
public class Permission {

	public final String name;
	public final boolean granted;
	/** 被拒绝且系统还会再询问(未勾选"不再询问") */
	public final boolean shouldShowRequestPermissionRationale;

	public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
		this.name = name;
		this.granted = granted;
		this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
	}
}
