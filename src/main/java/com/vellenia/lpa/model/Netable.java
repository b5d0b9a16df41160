package com.vellenia.lpa.model;

/**
 * One ES9+ reply, filled from its JSON by NetAnalytic; the fields carry the JSON names. A Netable
 * built empty has a blank status, so callers read it as a failed call.
 */
public class Netable {
    private Header header;
    private String transactionId;
    private String serverSigned1;
    private String serverSignature1;
    private String euiccCiPKIdToBeUsed;
    private String serverCertificate;
    private String smdpSigned2;
    private String smdpSignature2;
    private String smdpCertificate;
    private String boundProfilePackage;

    public Netable() {
        FunctionExecutionStatus status = new FunctionExecutionStatus();
        status.setStatus("");
        header = new Header();
        header.setFunctionExecutionStatus(status);
    }

    public Header getHeader() {
        return header;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getServerSigned1() {
        return serverSigned1;
    }

    public String getServerSignature1() {
        return serverSignature1;
    }

    public String getEuiccCiPKIdToBeUsed() {
        return euiccCiPKIdToBeUsed;
    }

    public String getServerCertificate() {
        return serverCertificate;
    }

    public String getSmdpSigned2() {
        return smdpSigned2;
    }

    public String getSmdpSignature2() {
        return smdpSignature2;
    }

    public String getSmdpCertificate() {
        return smdpCertificate;
    }

    public String getBoundProfilePackage() {
        return boundProfilePackage;
    }
}
