package com.jaltatia.zephyr.platform.dal.api;

/**
 * Stand-in for the platform's service lookup: the deploying service is named by the system
 * properties service.name and service.version, which the host sets.
 */
public final class ServiceUtil {

    private ServiceUtil() {
    }

    public static ServiceDescriptor getServiceDescriptor() {
        return new ServiceDescriptor(System.getProperty("service.name"), System.getProperty("service.version"));
    }
}
