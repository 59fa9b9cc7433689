/*
 * Decodes the server's reply to a ControlReplicationRequest once, in the constructor; the getters
 * only return what was stored. Decoding errors become a NamingException carrying the library
 * exception as root cause.
 */
package com.ibm.ldap.admin.replication.common;

import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;

import java.util.Arrays;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

/**
 * Extended operation response to ControlReplicationRequest: SEQUENCE { INTEGER rc, OCTET STRING
 * errorMessage, OCTET STRING consumer }. No value gives rc 0; empty strings give null.
 */
public class ControlReplicationResponse implements ExtendedResponse {
 
    private String strId;
 
    private byte[] berValue = null;
 
    private int iRC = 0;
 
    private String strErrorMessage = null;
 
    private String strConsumer = null;
 
    /**
     * Constructor. Decodes the response value.
     */
    public ControlReplicationResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
        this.strId = id;
        // No value leaves rc 0, both strings null and berValue null.
        if (berValue == null || length == 0) {
            return;
        }
        // Keeps only bytes offset to offset+length-1; for example offset 2 and length 8 give
        // indices 2 to 9.
        this.berValue = Arrays.copyOfRange(berValue, offset, offset + length);
        try {
            // Positions differ from CascadingReplicationResponse: the error message comes second
            // and the consumer third; fewer than three elements throw and are rethrown below.
            ASN1Element[] elements = ASN1Sequence.decodeAsSequence(this.berValue).elements();
            iRC = ASN1Integer.decodeAsInteger(elements[0]).intValue();
            strErrorMessage = decodeString(elements[1]);
            strConsumer = decodeString(elements[2]);
        } catch (Exception e) {
            NamingException ne = new NamingException("Problem while decoding.");
            ne.setRootCause(e);
            throw ne;
        }
    }
 
    /** Decodes an OCTET STRING as UTF-8; an empty one gives null. */
    private static String decodeString(ASN1Element element) {
        String str = ASN1OctetString.decodeAsOctetString(element).stringValue();
        return str.length() == 0 ? null : str;
    }
 
    public String getID() {
        return strId;
    }
 
    public byte[] getEncodedValue() {
        // Returns the trimmed copy made by the constructor, or null when there was no value.
        return berValue;
    }
 
    public int getRC() {
        return iRC;
    }
 
    public String getErrorMessage() {
        return strErrorMessage;
    }
 
    public String getConsumer() {
        return strConsumer;
    }
}
