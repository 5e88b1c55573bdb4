/*
 * Holds the arguments of one broadcast IM in final fields set once by the constructor, and turns
 * them into a BroadcastImMessage for sending. toBroadcastImMessage copies sender, header, body and
 * recipients across and converts the recipient type by enum constant name. The listener stays on
 * the bean, read through getListener, and is not placed on the message.
 */
package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.psclient.BroadcastImRecipientType;
import com.jaltatia.collaboration.psclient.PsClientMessageListener;
import com.jaltatia.collaboration.psclient.message.BroadcastImMessage;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class BroadcastImBean
{

    private final String fromUri;
    private final BroadcastImRecipientType recipientType;
    private final String recipients;
    private final String header;
    private final String body;
    private final PsClientMessageListener listener;

    public BroadcastImBean(String fromUri, BroadcastImRecipientType recipientType,
    		String recipients, String header, String body, PsClientMessageListener listener)
    {
    	this.fromUri = fromUri;
    	this.recipientType = recipientType;
    	this.recipients	   = recipients;
    	this.header        = header;
    	this.body          = body;
    	this.listener      = listener;
    }

    public String getFromUri() {
		return fromUri;
	}

	public BroadcastImRecipientType getRecipientType() {
		return recipientType;
	}

	public String getRecipients() {
		return recipients;
	}

	public String getHeader() {
		return header;
	}

	public String getBody() {
		return body;
	}

	public PsClientMessageListener getListener()
    {
        return listener;
    }

    /**
     * Each call builds a new message, so later changes to one returned message affect neither the
     * bean nor other messages built from it.
     */
    public BroadcastImMessage toBroadcastImMessage()
    {
    	BroadcastImMessage message = new BroadcastImMessage();
    	message.setBody(body);
    	message.setHeader(header);
    	message.setFrom(fromUri);
    	message.setRecipients(recipients);
    	message.setRecipientsType(getRecipientsTypeFromString());
        return message;
    }

    // Maps the recipient type onto the message's recipients type by enum constant name
    private BroadcastImMessage.RecipientsType getRecipientsTypeFromString()
    {
    	for (BroadcastImMessage.RecipientsType rt : BroadcastImMessage.RecipientsType.values())
    	{
			// Matching uses constant names, so ALL_USERS maps to the RecipientsType constant named
			// ALL_USERS; label text such as "All Users" plays no part.
			if(recipientType.name().equals(rt.name()))
			{
				return rt;
			}
		}
      // Reached when no RecipientsType constant shares the name, so the built message gets a null
      // recipients type.
      return null;
    }



	@Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

}
