/*
 * Part of the stand-in for the replicating LDAP directory server (see DirectoryStandIn): that
 * server's replication extended operations, acting on the entries and on the quiesce state only.
 */
package com.ibm.ldap.server;

import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.ldap.listener.InMemoryExtendedOperationHandler;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.ExtendedRequest;
import com.unboundid.ldap.sdk.ExtendedResult;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Subtree quiesce, cascading control replication, control replication and control queue. Each
 * answers LDAP result 0 and puts its own return code in the response value (32 = no such context
 * or agreement, 257 = already in the asked quiesce state).
 */
class ReplicationOperations extends InMemoryExtendedOperationHandler
{
	private static final String CASCADING = "1.3.18.0.2.12.15";
	private static final String CONTROL_REPLICATION = "1.3.18.0.2.12.16";
	private static final String CONTROL_QUEUE = "1.3.18.0.2.12.17";
	private static final String QUIESCE = "1.3.18.0.2.12.19";

	private static final String PENDING = "ibm-replicationPendingChanges";
	private static final String PENDING_COUNT = "ibm-replicationPendingChangeCount";

	private DirectoryStandIn m_standIn;

	ReplicationOperations(DirectoryStandIn standIn)
	{
		m_standIn = standIn;
	}

	public String getExtendedOperationHandlerName()
	{
		return "replication extended operations";
	}

	public List getSupportedExtendedRequestOIDs()
	{
		return Arrays.asList(new String[] { CASCADING, CONTROL_REPLICATION, CONTROL_QUEUE, QUIESCE });
	}

	public ExtendedResult processExtendedOperation(InMemoryRequestHandler handler, int messageID, ExtendedRequest request)
	{
		String strOID = request.getOID();
		ASN1Element[] response;
		try
		{
			ASN1Element[] el = ASN1Sequence.decodeAsSequence(request.getValue().getValue()).elements();
			if (strOID.equals(QUIESCE))
			{
				response = quiesce(str(el[0]), ASN1Integer.decodeAsInteger(el[1]).intValue() == 1);
			}
			else if (strOID.equals(CASCADING))
			{
				response = cascading(ASN1Integer.decodeAsInteger(el[0]).intValue(), str(el[2]));
			}
			else if (strOID.equals(CONTROL_REPLICATION))
			{
				response = controlReplication(handler, ASN1Integer.decodeAsInteger(el[0]).intValue(), str(el[2]));
			}
			else
			{
				response = controlQueue(handler, ASN1Integer.decodeAsInteger(el[0]).intValue(), str(el[1]), Long.parseLong(str(el[2])));
			}
		}
		catch (Exception e)
		{
			return new ExtendedResult(messageID, ResultCode.OTHER, e.toString(), null, null, strOID, null, null);
		}
		return new ExtendedResult(messageID, ResultCode.SUCCESS, null, null, null, strOID,
			new ASN1OctetString(new ASN1Sequence(response).encode()), null);
	}

	/** Response SEQ{rc, errorMessage}. */
	private ASN1Element[] quiesce(String strDN, boolean bQuiesce) throws Exception
	{
		Entry entry = m_standIn.getEntry(strDN);
		if (entry == null || !entry.hasObjectClass("ibm-replicationContext"))
		{
			return new ASN1Element[] { new ASN1Integer(32), new ASN1OctetString("No replication context " + strDN) };
		}
		if (m_standIn.isQuiesced(entry.getParsedDN()) == bQuiesce)
		{
			return new ASN1Element[] { new ASN1Integer(257), new ASN1OctetString(bQuiesce ? "The subtree is already quiesced" : "The subtree is not quiesced") };
		}
		m_standIn.setQuiesced(entry.getParsedDN(), bQuiesce);
		return new ASN1Element[] { new ASN1Integer(0), new ASN1OctetString() };
	}

	/** Actions 0 quiesce, 1 unquiesce, 2 replicate now, 3 wait; response SEQ{rc, supplier, consumer, errorMessage}. */
	private ASN1Element[] cascading(int iAction, String strDN) throws Exception
	{
		Entry entry = m_standIn.getEntry(strDN);
		if (entry == null || !entry.hasObjectClass("ibm-replicationContext"))
		{
			return new ASN1Element[] { new ASN1Integer(32), new ASN1OctetString(), new ASN1OctetString(), new ASN1OctetString("No replication context " + strDN) };
		}
		if (iAction == 0 || iAction == 1)
		{
			m_standIn.setQuiesced(entry.getParsedDN(), iAction == 0);
		}
		return new ASN1Element[] { new ASN1Integer(0), new ASN1OctetString(), new ASN1OctetString(), new ASN1OctetString() };
	}

	/**
	 * Actions 0 suspend, 1 resume, 2 replicate now (sends the pending changes); response
	 * SEQ{rc, errorMessage, consumer}.
	 */
	private ASN1Element[] controlReplication(InMemoryRequestHandler handler, int iAction, String strDN) throws Exception
	{
		Entry entry = m_standIn.getEntry(strDN);
		if (entry == null || !entry.hasObjectClass("ibm-replicationAgreement"))
		{
			return new ASN1Element[] { new ASN1Integer(32), new ASN1OctetString("No replication agreement " + strDN), new ASN1OctetString() };
		}
		Vector vecMods = new Vector();
		if (iAction == 0 || iAction == 1)
		{
			vecMods.addElement(new Modification(ModificationType.REPLACE, "ibm-replicationOnHold", (iAction == 0) ? "TRUE" : "FALSE"));
		}
		else
		{
			String strLast = null;
			String[] astrPending = entry.getAttributeValues(PENDING);
			for (int i = 0; astrPending != null && i < astrPending.length; i++)
			{
				if (strLast == null || changeId(astrPending[i]) > changeId(strLast))
				{
					strLast = astrPending[i].trim();
				}
			}
			if (strLast != null)
			{
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				int iSpace = strLast.indexOf(' ');
				String strResult = format.format(new Date()) + " " + strLast.substring(0, iSpace) + " 0" + strLast.substring(iSpace);
				vecMods.addElement(new Modification(ModificationType.REPLACE, "ibm-replicationLastResult", strResult));
			}
			vecMods.addElement(new Modification(ModificationType.REPLACE, PENDING));
			vecMods.addElement(new Modification(ModificationType.REPLACE, PENDING_COUNT, "0"));
		}
		handler.modifyEntry(entry.getDN(), vecMods);
		String strConsumer = entry.getAttributeValue("ibm-replicaConsumerId");
		return new ASN1Element[] { new ASN1Integer(0), new ASN1OctetString(), new ASN1OctetString((strConsumer == null) ? "" : strConsumer) };
	}

	/**
	 * Action 1 skips the pending change with that id, 0 all pending changes with an id up to it;
	 * response SEQ{rc, errorMessage, changesSkipped}.
	 */
	private ASN1Element[] controlQueue(InMemoryRequestHandler handler, int iAction, String strDN, long lId) throws Exception
	{
		Entry entry = m_standIn.getEntry(strDN);
		if (entry == null || !entry.hasObjectClass("ibm-replicationAgreement"))
		{
			return new ASN1Element[] { new ASN1Integer(32), new ASN1OctetString("No replication agreement " + strDN), new ASN1Integer(0) };
		}
		Vector vecKept = new Vector();
		String[] astrPending = entry.getAttributeValues(PENDING);
		for (int i = 0; astrPending != null && i < astrPending.length; i++)
		{
			long lChange = changeId(astrPending[i]);
			if (!((iAction == 1) ? lChange == lId : lChange <= lId))
			{
				vecKept.addElement(astrPending[i]);
			}
		}
		int iSkipped = ((astrPending == null) ? 0 : astrPending.length) - vecKept.size();
		Vector vecMods = new Vector();
		vecMods.addElement(new Modification(ModificationType.REPLACE, PENDING, (String[])vecKept.toArray(new String[0])));
		vecMods.addElement(new Modification(ModificationType.REPLACE, PENDING_COUNT, String.valueOf(vecKept.size())));
		handler.modifyEntry(entry.getDN(), vecMods);
		return new ASN1Element[] { new ASN1Integer(0), new ASN1OctetString(), new ASN1Integer(iSkipped) };
	}

	/** The id of a pending change "<id> <op> <dn>". */
	private static long changeId(String strChange)
	{
		String str = strChange.trim();
		return Long.parseLong(str.substring(0, str.indexOf(' ')));
	}

	private static String str(ASN1Element el) throws Exception
	{
		return ASN1OctetString.decodeAsOctetString(el).stringValue();
	}
}
