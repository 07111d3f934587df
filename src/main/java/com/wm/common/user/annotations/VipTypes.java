/*
 * String codes for the VIP plans that saveVipInfo compares with equals; each is a month count
 * except the permanent code.
 */
package com.wm.common.user.annotations;

/**
 * VIP的类型
 */
public final class VipTypes {

    @VipType
    public static final String ONE_MONTH_VIP = "1";
    @VipType
    public static final String THREE_MONTH_VIP = "3";
    @VipType
    public static final String ONE_YEAR_VIP = "12";
    @VipType
    public static final String PERMANENT_VIP = "13";

    private VipTypes() {
    }
}
