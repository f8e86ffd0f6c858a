package com.ralreno.yrkj.data;

/**
 * EventBus事件：提示开通VIP
 */
public class VipPromptEvent {
}
