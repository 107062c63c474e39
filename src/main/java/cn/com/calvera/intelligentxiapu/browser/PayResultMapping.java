/*
 * Builds a lookup table from MessageEvent.EventType ordinals to switch case numbers 1 to 4. It is
 * sized to the enum, so any event type can index it.
 */
package cn.com.calvera.intelligentxiapu.browser;

import cn.com.calvera.intelligentxiapu.wechat.MessageEvent;

/**
 * 事件类型到 switch 分支序号的映射
 */
public final class PayResultMapping {
    /**
     * Types not assigned in the static block keep the array default of 0.
     */
    public static final int[] EVENT_TYPE_TO_BRANCH = new int[MessageEvent.EventType.values().length];

    static {
        EVENT_TYPE_TO_BRANCH[MessageEvent.EventType.WXLOGINSUCCESS.ordinal()] = 1;
        EVENT_TYPE_TO_BRANCH[MessageEvent.EventType.WXLOGINFAILED.ordinal()] = 2;
        EVENT_TYPE_TO_BRANCH[MessageEvent.EventType.ALIMINIPAYRESULT.ordinal()] = 3;
        EVENT_TYPE_TO_BRANCH[MessageEvent.EventType.WXMINIPAYRESULT.ordinal()] = 4;
    }
}
