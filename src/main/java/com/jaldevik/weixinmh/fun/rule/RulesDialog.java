/*
 * Declares a class with no fields or methods.
 */
package com.jaldevik.weixinmh.fun.rule;

public class RulesDialog {
}
