package com.lanvefen.magnifier;

import com.seu.magicfilter.camera.CameraEngine;
import com.wm.common.CommonConfig;

import java.lang.reflect.Field;

/**
 * The application of the tests. Robolectric starts a new application for each test in the same
 * JVM, where the com.wm library's singletons keep what the last test left in them; a phone starts
 * each process with none of it. This clears that state, as a new process would have it, before the
 * app starts.
 */
public class TestMagnifierApplication extends MagnifierApplication {
    @Override
    public void onCreate() {
        try {
            setStatic("com.wm.common.util.SPUtil", "sp", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CommonConfig.getInstance().getAdBeans().clear();
        CommonConfig.getInstance().getPermissions().clear();
        CommonConfig.getInstance().getSharedAppLinks().clear();
        CommonConfig.getInstance().setVersionBean(null);
        CameraEngine.releaseCamera(null);
        super.onCreate();
    }

    private static void setStatic(String className, String fieldName, Object value) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
