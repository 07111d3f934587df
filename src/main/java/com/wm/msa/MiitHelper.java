/*
 * Reads the device OAID through the MSA SDK and shares it with CommonConfig. getInfo starts the
 * SDK with this object as the listener. The SDK answers through OnSupport, which stores the OAID
 * in the field and in CommonConfig and then shuts the supplier down. getOAID returns null until
 * such a callback has stored a value.
 */
package com.wm.msa;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.wm.common.CommonConfig;
import com.wm.common.util.LogUtil;

/**
 * 单例模式设计
 */
public final class MiitHelper implements IIdentifierListener {
    private String OAID;
    private final String logTag = "msa";

    /**
     * The holder class loads on the first getInstance call, so the JVM creates the single instance
     * lazily and only once.
     */
    private static class MiitHelperHolder{
        private static MiitHelper instance = new MiitHelper();
    }

    private MiitHelper() { }

    public static MiitHelper getInstance() {
        return MiitHelperHolder.instance;
    }

    // 方式1
    private int CallFromReflect(Context cert) {
        return MdidSdkHelper.InitSdk(cert, true, this);
    }

    // 方式2
    private int DirectCall(Context cert) {
        MdidSdk msa = new MdidSdk();
        return msa.InitSdk(cert, this);
    }

    @Override
    public final void OnSupport(boolean isSupported, IdSupplier _supplier) {
        // With no supplier nothing is stored, and any earlier OAID is kept.
        if (_supplier == null) {
            LogUtil.e(logTag, "获取信息失败");
            return;
        }

        if (_supplier.isSupported()) {
            OAID = _supplier.getOAID();
            CommonConfig.getInstance().setOaid(OAID);
        }

        _supplier.shutDown();
    }


    public final void getInfo(Context context){
        int errCode;
        try {
            // Only the four codes below are logged, and any other code passes silently; exceptions
            // are printed rather than thrown.
            errCode = CallFromReflect(context);
            // MSA SDK 初始化返回码
            if (errCode == 1008612) {
                LogUtil.e(logTag, "初始化失败,不支持的设备");
            } else if (errCode == 1008613) {
                LogUtil.e(logTag, "初始化失败,加载配置文件出错");
            } else if (errCode == 1008611) {
                LogUtil.e(logTag, "初始化失败,不支持的设备厂商");
            } else if (errCode == 1008615) {
                LogUtil.e(logTag, "初始化失败,初始化过程出错");
            }

        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    final String getOAID(){
        return OAID;
    }
}
