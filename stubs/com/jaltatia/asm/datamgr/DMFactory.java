package com.jaltatia.asm.datamgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's data manager factory: one data manager of each class, made on first use.
 */
public final class DMFactory {

    private static final DMFactory INSTANCE = new DMFactory();

    private final Map<Class<?>, Object> dataManagers = new ConcurrentHashMap<>();

    private DMFactory() {
    }

    public static DMFactory getInstance() {
        return INSTANCE;
    }

    public Object getDataMgr(Class<?> type) {
        return dataManagers.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no data manager of " + t, e);
            }
        });
    }
}
