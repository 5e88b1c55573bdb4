package com.jaltatia.collaboration.psclient;

import com.jaltatia.collaboration.psclient.impl.PsClientImpl;
import com.jaltatia.zephyr.platform.dal.api.ServiceDescriptor;
import com.jaltatia.zephyr.platform.dal.api.ServiceUtil;

/**
 * This is the Factory class to get the Platform specific client for Presence.
 *
 */
public final class PsClientFactory
{

    private PsClientFactory()
    {
    }

    private static volatile PsClient psClient;


    /**
     * Gets an instance of PsClient
     * @return PsClient object
     */
    public synchronized static PsClient getPsClient()
    {
        // The null check runs inside the class lock, so only one PsClientImpl is ever built, even
        // under concurrent first calls.
        if (psClient == null)
        {
            ServiceDescriptor serviceDescriptor = ServiceUtil.getServiceDescriptor();
            // The client takes the deploying service's own name and version from its descriptor.
            psClient = new PsClientImpl(serviceDescriptor.getName(), serviceDescriptor.getVersion());
        }

        return psClient;
    }

    /**
     * Helper method to get the PsClientRequest that is required to interact with PsClient. If the method is called
     * multiple times, it will get called on the same object.
     *
     * @return PsClientRequest instance
     */
    public static PsClientRequest createPsClientRequest()
    {
        // This returns whatever request the shared client currently holds, not a fresh object per
        // call.
        return getPsClient().getPsClientRequest();
    }

}
