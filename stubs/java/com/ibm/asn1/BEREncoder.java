/*
 * Stand-in for an outside ASN.1 BER encoder library. It has only the members the project calls
 * (in queues/ControlQueueRequest and the common extended operation requests) and is built on the
 * ASN.1 classes of the UnboundID LDAP SDK.
 */
package com.ibm.asn1;

import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * Builds BER-encoded data (definite lengths) element by element.
 */
public class BEREncoder {
 
    /** Element lists of the open sequences; element 0 holds the top-level elements. */
    private Vector<Vector<ASN1Element>> vecOpen = new Vector<Vector<ASN1Element>>();
 
    public BEREncoder() {
        vecOpen.addElement(new Vector<ASN1Element>());
    }
 
    /**
     * Opens a SEQUENCE; the elements encoded next go into it until endOf is called with the marker
     * returned here.
     */
    public int encodeSequence() {
        vecOpen.addElement(new Vector<ASN1Element>());
        return vecOpen.size() - 1;
    }
 
    public void encodeInteger(int i) {
        vecOpen.lastElement().addElement(new ASN1Integer(i));
    }
 
    public void encodeOctetString(byte[] b) {
        vecOpen.lastElement().addElement(new ASN1OctetString(b));
    }
 
    /**
     * Closes the SEQUENCE opened with this marker (and any still open inside it).
     */
    public void endOf(int iMarker) {
        while (vecOpen.size() > iMarker) {
            ASN1Sequence seq = new ASN1Sequence(vecOpen.remove(vecOpen.size() - 1));
            vecOpen.lastElement().addElement(seq);
        }
    }
 
    /**
     * Returns the encoding of the top-level elements.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (ASN1Element element : vecOpen.firstElement()) {
            out.writeBytes(element.encode());
        }
        return out.toByteArray();
    }
}
