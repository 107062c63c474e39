package cn.com.calvera.intelligentxiapu.browser;

import cn.com.calvera.intelligentxiapu.wechat.MessageEvent;

/**
 * 事件类型到 switch 分支序号的映射
 */
public final class PayResultMapping {
    public static final int[] $SwitchMap$cn$com$kind$intelligentxiapu$event$MessageEvent$EventType = new int[MessageEvent.EventType.values().length];

    static {
        $SwitchMap$cn$com$kind$intelligentxiapu$event$MessageEvent$EventType[MessageEvent.EventType.WXLOGINSUCCESS.ordinal()] = 1;
        $SwitchMap$cn$com$kind$intelligentxiapu$event$MessageEvent$EventType[MessageEvent.EventType.WXLOGINFAILED.ordinal()] = 2;
        $SwitchMap$cn$com$kind$intelligentxiapu$event$MessageEvent$EventType[MessageEvent.EventType.ALIMINIPAYRESULT.ordinal()] = 3;
        $SwitchMap$cn$com$kind$intelligentxiapu$event$MessageEvent$EventType[MessageEvent.EventType.WXMINIPAYRESULT.ordinal()] = 4;
    }
}
