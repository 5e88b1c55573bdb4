package com.jaltatia.zephyr.platform.dal.api;

/**
 * Stand-in for the platform's descriptor of the deploying service: its name and version.
 */
public final class ServiceDescriptor {

    private final String name;
    private final String version;

    ServiceDescriptor(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
