/*
 * Empty class with no members or behavior.
 */
package com.jaldevik.weixinmh.fun.tooltip;

public class TipLogic {
}
