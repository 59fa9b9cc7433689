package com.ibm.ldap.admin.replication.common;

import com.ibm.asn1.BEREncoder;
import com.ibm.ldap.utils.IDSTrace;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Extended operation request that quiesces or unquiesces a replication context.
 */
public class SubtreeQuiesceRequest implements ExtendedRequest {
 
    /** String containing the DN of the replication context */
    private String strDN;
 
    /** true to quiesce, false to unquiesce */
    private boolean bQuiesce;
 
    /**
     * Constructor.
     */
    public SubtreeQuiesceRequest(String strDN, boolean bQuiesce) {
        this.strDN = strDN;
        this.bQuiesce = bQuiesce;
    }
 
    /**
     * Gets the ID of the extended operation.
     */
    public String getID() {
        return "1.3.18.0.2.12.19";
    }
 
    /**
     * Gets the request data: SEQUENCE { OCTET STRING contextDN, INTEGER quiesce (1 or 0) }.
     */
    public byte[] getEncodedValue() {
        byte[] requestData = null;
 
        //Begin request
        BEREncoder encoder = new BEREncoder();
        try {
            int iStart = encoder.encodeSequence();
            encoder.encodeOctetString((strDN.getBytes("UTF8")));
            encoder.encodeInteger(bQuiesce ? 1 : 0);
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
        return new SubtreeQuiesceResponse(id, berValue, offset, length);
    }
}
