// Stand-in for an SM-DP+ server (GSMA ES9+) on loopback, not a real one (see the class comment).
package esim;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vellenia.lpa.tlv.Tlv;
import com.vellenia.lpa.tlv.TlvUtils;
import com.vellenia.lpa.utils.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for an SM-DP+ server (GSMA SGP.22 ES9+), not a real one. It serves
 * initiateAuthentication, authenticateClient, getBoundProfilePackage and handleNotification as
 * JSON over HTTPS on loopback, with the self-signed certificate below (the library trusts any).
 * It keeps sessions by transactionId, checks the eUICC's echo of its challenge, serves the
 * profile ordered under the activation code's matching id (once) in a Bound Profile Package whose
 * metadata carries the ordered ICCID, and records the ICCIDs of the notifications it is sent.
 * No cryptography: signatures, keys and the profile content are filler.
 * Activation code for a download: "1$" + address() + "$" + matchingId.
 */
public class SmdpServer {
    private static final String PATH = "/gsma/rsp2/es9plus/";
    private static final char[] PASSWORD = "standin".toCharArray();
    /** PKCS12: EC P-256 key, self-signed certificate for CN=127.0.0.1, valid 100 years. */
    private static final String KEYSTORE =
            "MIIELAIBAzCCA9YGCSqGSIb3DQEHAaCCA8cEggPDMIIDvzCCASYGCSqGSIb3DQEHAaCCARcEggETMIIBDzCCAQsGCyqGSIb3"
            + "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBQoa4qJI6ay16fc9UaVa1rWkgjhMAICJxACASAw"
            + "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEM1JaVN5xjyRfPHh9eYnK0IEUC6xLMUluafl/DkyT8ntmwJauAoFuofbgY+t"
            + "zrn6w1aF9cqJPDbWwzDOOM2wzL1DRFpTMk0AUJLjvf8CZP6WliPaKT2cbr/6kT2j2SNIldsEMTwwFwYJKoZIhvcNAQkUMQoe"
            + "CABzAG0AZABwMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTc1MTUzOTYzMTEwggKRBgkqhkiG9w0BBwagggKCMIICfgIBADCC"
            + "AncGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQU1NWAmDVk93ljJZGf7/0BxvfekFICAicQAgEg"
            + "MAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBBQH4pakyrvquhBUKUDjV9XgIICALjz0ClwEssSXShi+1o216LPHSnQWYoS"
            + "v0zrGICQm09vm6fxyZ/Qt9TDoYrvHas4Sio/VsoZW5huk6WkCtIf7D6FnFNJ6mJbIoVhrZpAfErOoENfWk/+pDE/horVne4h"
            + "grEnlFloJ9NgZDx6dV98JHPK+x2XWZl4nEjYVfbAvq2wbxrtqdI3b6nxZHUhW9HpuKvj0tW7em57wh3ncyhJdbc6I4HLB/X7"
            + "Aiwfaf7ORDZxGsZQYiFQ1RK5bfWPwBxGELmC2Ad1Ld7ACkQNRdpd4sywy0kQ9Epz037wddk9zCVvxW7Umel0zHocgG1wRpo9"
            + "65BbSYoFdAa8qwg62JfYA5bFFNWJyZvkwyEH2B5Qw1xlPgAqdfU8yvGFSY/CoZXpNPQEJ7KE2okSl7kqRazNuQ8EXWkaTLN5"
            + "2KFLNRJyYe+z6fPNOcHy3ZupdOsUViS9Kghb7s1Zolf7eZYKMuWWtOyWpXupoyp/NSDhQgnzA0iMwogSC3Iaarl/ucI6tixU"
            + "OgR/a+mJQRWEtmmTD7oZlzGJG4itXfSAqa4hwTWo4kmXVmx4ikZiL78zgs+ZxYrFRC7zbDgk9lz8yxbSqxMbcYQxc6ggJUMw"
            + "qq/Eu7uWZpuJ+G8ZsriUiKdxOZW8nxUDgn8VEUs3jdroiMKFFZopM9jazGK1Jw3vStWldEllk/mMME0wMTANBglghkgBZQME"
            + "AgEFAAQgZTSYYWOdDHf1ESGbBDTo2cCqEOZQ523quSdM8zB0eSAEFN6IRJKQokxj5RaB+eMlQSuYC21+AgInEA==";

    private final HttpsServer server;
    private final byte[] certificate;
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<String> notified = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private static class Session {
        String serverChallenge;
        String iccid;
    }

    private SmdpServer(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(KEYSTORE)), PASSWORD);
        certificate = keyStore.getCertificate("smdp").getEncoded();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(PATH, exchange -> {
            String function = exchange.getRequestURI().getPath().substring(PATH.length());
            JsonObject reply;
            try {
                reply = answer(function, JsonParser.parseReader(
                        new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (RuntimeException e) {
                reply = status("Failed");
            }
            if (reply == null) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    // The tests play the SM-DP+ server through this.
    /** Listens on 127.0.0.1; port 0 takes a free one. */
    public static SmdpServer start(int port) throws Exception {
        return new SmdpServer(port);
    }

    // The tests play the SM-DP+ server through this.
    public int port() {
        return server.getAddress().getPort();
    }

    // The tests play the SM-DP+ server through this.
    /** What an activation code names as the SM-DP+ address: "127.0.0.1:port". */
    public String address() {
        return "127.0.0.1:" + port();
    }

    // The tests play the SM-DP+ server through this.
    public void stop() {
        server.stop(0);
    }

    // The tests play the SM-DP+ server through this.
    /** Makes a profile ready for one download under matchingId (the operator's order). */
    public void order(String matchingId, String iccid) {
        orders.put(matchingId, iccid);
    }

    // The tests play the SM-DP+ server through this.
    /** ICCIDs of the notifications received, in order. */
    public List<String> notifications() {
        return notified;
    }

    private JsonObject answer(String function, JsonObject request) {
        switch (function) {
            case "initiateAuthentication":
                return initiateAuthentication(request);
            case "authenticateClient":
                return authenticateClient(request);
            case "getBoundProfilePackage":
                return getBoundProfilePackage(request);
            case "handleNotification":
                String notification = hex(request, "pendingNotification");
                Tlv first = TlvUtils.builderTlvList(notification).get(0);
                // a profile installation result carries its metadata one level further in
                String data = first.getTag().equals("BF37") ? value(first.getValue(), "BF27") : first.getValue();
                notified.add(Watch.printed(value(value(data, "BF2F"), "5A")));
                return null;
            default:
                return status("Failed");
        }
    }

    private JsonObject initiateAuthentication(JsonObject request) {
        String address = request.get("smdpAddress").getAsString();
        // the first CI key the eUICC verifies with
        String ciPkId = value(value(value(hex(request, "euiccInfo1"), "BF20"), "A9"), "04");
        String transactionId = random(16);
        Session session = new Session();
        session.serverChallenge = random(16);
        sessions.put(transactionId, session);
        String signed1 = tlv("30", tlv("80", transactionId) + tlv("81", hex(request, "euiccChallenge"))
                + tlv("83", ByteUtils.stringToAscii(address)) + tlv("84", session.serverChallenge));
        JsonObject reply = success(transactionId);
        reply.addProperty("serverSigned1", base64(signed1));
        reply.addProperty("serverSignature1", base64(tlv("5F37", filler(64))));
        reply.addProperty("euiccCiPKIdToBeUsed", base64(tlv("04", ciPkId)));
        reply.addProperty("serverCertificate", base64(ByteUtils.bytesToHexString(certificate)));
        return reply;
    }

    private JsonObject authenticateClient(JsonObject request) {
        String transactionId = request.get("transactionId").getAsString();
        Session session = sessions.get(transactionId);
        Tlv ok = TlvUtils.getTlv("A0", value(hex(request, "authenticateServerResponse"), "BF38"));
        if (session == null || ok == null) {
            return status("Failed");
        }
        String signed1 = value(ok.getValue(), "30");
        Tlv matchingId = TlvUtils.getTlv("80", value(signed1, "A0"));
        String iccid = matchingId == null ? null : orders.remove(new String(ByteUtils.hexStringToBytes(matchingId.getValue())));
        if (!value(signed1, "80").equals(transactionId) || !value(signed1, "84").equals(session.serverChallenge)
                || iccid == null) {
            return status("Failed");
        }
        session.iccid = iccid;
        JsonObject reply = success(transactionId);
        // ccRequiredFlag false: no confirmation code
        reply.addProperty("smdpSigned2", base64(tlv("30", tlv("80", transactionId) + "010100")));
        reply.addProperty("smdpSignature2", base64(tlv("5F37", filler(64))));
        reply.addProperty("smdpCertificate", base64(ByteUtils.bytesToHexString(certificate)));
        return reply;
    }

    private JsonObject getBoundProfilePackage(JsonObject request) {
        String transactionId = request.get("transactionId").getAsString();
        Session session = sessions.remove(transactionId);
        Tlv ok = TlvUtils.getTlv("A0", value(hex(request, "prepareDownloadResponse"), "BF21"));
        if (session == null || session.iccid == null || ok == null
                || !value(value(ok.getValue(), "30"), "80").equals(transactionId)) {
            return status("Failed");
        }
        String metadata = tlv("BF25", tlv("5A", Watch.bcd(session.iccid))
                + tlv("91", ByteUtils.stringToAscii("SM-DP+ stand-in")) + tlv("92", ByteUtils.stringToAscii("Profile " + session.iccid)));
        String bpp = tlv("BF36",
                tlv("BF23", tlv("82", "01") + tlv("80", transactionId) + tlv("5F49", "04" + filler(64)) + tlv("5F37", filler(64)))
                        + tlv("A0", tlv("87", filler(16)))
                        + tlv("A1", tlv("88", metadata))
                        + tlv("A2", tlv("87", filler(16)))
                        + tlv("A3", tlv("86", filler(300)) + tlv("86", filler(300))));
        JsonObject reply = success(transactionId);
        reply.addProperty("boundProfilePackage", base64(bpp));
        return reply;
    }

    private static JsonObject status(String status) {
        JsonObject executionStatus = new JsonObject();
        executionStatus.addProperty("status", status);
        JsonObject header = new JsonObject();
        header.add("functionExecutionStatus", executionStatus);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        return reply;
    }

    private static JsonObject success(String transactionId) {
        JsonObject reply = status("Executed-Success");
        reply.addProperty("transactionId", transactionId);
        return reply;
    }

    private String random(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return ByteUtils.bytesToHexString(b);
    }

    static String filler(int bytes) {
        return "00".repeat(bytes);
    }

    static String tlv(String tag, String value) {
        return TlvUtils.buildTlv(tag, value);
    }

    /** The value of the first top-level TLV with this tag. */
    static String value(String hex, String tag) {
        return TlvUtils.getTlv(tag, hex).getValue();
    }

    private static String hex(JsonObject request, String name) {
        return ByteUtils.bytesToHexString(Base64.getMimeDecoder().decode(request.get(name).getAsString()));
    }

    private static String base64(String hex) {
        return Base64.getEncoder().encodeToString(ByteUtils.hexStringToBytes(hex));
    }
}
