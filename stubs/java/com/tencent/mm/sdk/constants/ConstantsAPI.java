/*
 * Stand-in for the WeChat SDK's command type constants (com.tencent.mm.sdk.constants.ConstantsAPI,
 * old libammsdk), which can't be had here. Only the pay command is used.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
