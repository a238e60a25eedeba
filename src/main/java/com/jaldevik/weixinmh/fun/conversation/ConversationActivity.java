package com.jaldevik.weixinmh.fun.conversation;

/**
 * Declares no members and has no behaviour.
 */
public class ConversationActivity {}
