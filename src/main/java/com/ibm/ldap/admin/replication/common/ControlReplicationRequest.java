package com.ibm.ldap.admin.replication.common;

import com.ibm.asn1.BEREncoder;
import com.ibm.ldap.utils.IDSTrace;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Extended operation request that suspends, resumes or forces replication on an agreement.
 */
public class ControlReplicationRequest implements ExtendedRequest {
 
    /** Action: 0 suspend, 1 resume, 2 replicate now */
    private int iAction;
 
    /** Scope of the action */
    private int iScope;
 
    /** String containing the DN of the agreement */
    private String strDN;
 
    /**
     * Constructor.
     */
    public ControlReplicationRequest(int iAction, int iScope, String strDN) {
        this.iAction = iAction;
        this.iScope = iScope;
        this.strDN = strDN;
    }
 
    /**
     * Gets the ID of the extended operation.
     */
    public String getID() {
        return "1.3.18.0.2.12.16";
    }
 
    /**
     * Gets the request data: SEQUENCE { INTEGER action, INTEGER scope, OCTET STRING agreementDN }.
     */
    public byte[] getEncodedValue() {
        byte[] requestData = null;
 
        //Begin request
        BEREncoder encoder = new BEREncoder();
        try {
            int iStart = encoder.encodeSequence();
            encoder.encodeInteger(iAction);
            encoder.encodeInteger(iScope);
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
        return new ControlReplicationResponse(id, berValue, offset, length);
    }
}
