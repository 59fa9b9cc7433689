package com.ibm.ldap.admin.replication.queues;

import com.ibm.asn1.BEREncoder;
import com.ibm.ldap.utils.IDSTrace;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Extended operation request for queue modification.
 */
class ControlQueueRequest implements ExtendedRequest {
 
    /** Action to skip all queue entries */
    public static final int SKIPALL = 0;
 
    /** Action to skip a single queue entry */
    public static final int SKIPSINGLE = 1;
 
    /** String containing the ID of the queue entry that will be operated on */
    private String strId;
 
    /** Action to be performed on the queue */
    private int iAction;
 
    /** String containing the DN of the agreement associated with the queue */
    private String strDN;
 
    /**
     * Constructor.
     */
    public ControlQueueRequest(int iAction, String strDN, long lId) {
        this.iAction = iAction;
        // The entry ID is sent as a decimal string, so 42 becomes "42".
        this.strId = Long.toString(lId);
        this.strDN = strDN;
    }
 
    /**
     * Gets the ID of the extended operation.
     */
    public String getID() {
        return "1.3.18.0.2.12.17";
    }
 
    /**
     * Gets the request data.
     */
    public byte[] getEncodedValue() {
        byte[] requestData = null;
 
        //Begin request
        BEREncoder encoder = new BEREncoder();
        try {
            // The value is one sequence of action, agreement DN and entry ID, in that order;
            // endOf(iStart) closes the sequence opened here.
            int iStart = encoder.encodeSequence();
            encoder.encodeInteger(iAction);
            // A null DN throws here, and the catch below turns that into a null result.
            encoder.encodeOctetString((strDN.getBytes("UTF8")));
            encoder.encodeOctetString((strId.getBytes("UTF8")));
            encoder.endOf(iStart);
            //End request
 
            requestData = encoder.toByteArray();
        } catch (Exception e) {
            // On any encoding failure the error is only logged, and the method returns null.
            IDSTrace.logError("Problem while encoding.");
        }
 
        return requestData;
    }
 
    /**
     * Creates an extended response.
     * This method specifies the specialized extended response we will create.
     */
    public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
        return new ControlQueueResponse(id, berValue, offset, length);
    }
}
