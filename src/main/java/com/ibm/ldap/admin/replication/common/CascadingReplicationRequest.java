package com.ibm.ldap.admin.replication.common;

import com.ibm.asn1.BEREncoder;
import com.ibm.ldap.utils.IDSTrace;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Extended operation request that controls replication of a whole replication context.
 */
public class CascadingReplicationRequest implements ExtendedRequest {
 
    /** Action: 0 quiesce, 1 unquiesce, 2 replicate now, 3 wait */
    private int iAction;
 
    /** Timeout in seconds */
    private int iTimeout;
 
    /** String containing the DN of the replication context */
    private String strDN;
 
    /**
     * Constructor.
     */
    public CascadingReplicationRequest(int iAction, int iTimeout, String strDN) {
        this.iAction = iAction;
        this.iTimeout = iTimeout;
        this.strDN = strDN;
    }
 
    /**
     * Gets the ID of the extended operation.
     */
    public String getID() {
        return "1.3.18.0.2.12.15";
    }
 
    /**
     * Gets the request data: SEQUENCE { INTEGER action, INTEGER timeout, OCTET STRING contextDN }.
     */
    public byte[] getEncodedValue() {
        byte[] requestData = null;
 
        //Begin request
        BEREncoder encoder = new BEREncoder();
        try {
            int iStart = encoder.encodeSequence();
            encoder.encodeInteger(iAction);
            encoder.encodeInteger(iTimeout);
            encoder.encodeOctetString((strDN.getBytes("UTF8")));
            encoder.endOf(iStart);
            //End request
 
            requestData = encoder.toByteArray();
        } catch (Exception e) {
            IDSTrace.logError("Problem while encoding.");
        }
 
        return requestData;
    }
 
    /**
     * Creates an extended response.
     */
    public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
        return new CascadingReplicationResponse(id, berValue, offset, length);
    }
}
