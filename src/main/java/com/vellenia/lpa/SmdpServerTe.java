/*
 * Drives an eUICC profile download in two near-identical flows, one through NetConn and one
 * through NetConnCtcc, relaying card commands over a Ble link and server calls over the network.
 * Each run gets the card challenge and info, then runs initiate authentication, authenticate
 * server, authenticate client, prepare download and get bound profile package, alternating between
 * card and server and carrying the Netable result and transaction id from step to step. The bound
 * profile package is then split by tag and fed to the card stage by stage, and the final
 * notification goes to the server before it is removed from the card. Progress and outcome reach
 * the static callbacks and, as short texts, the Ble link. The singleton must get its Activity and
 * Ble link through init before either flow runs.
 */
package com.vellenia.lpa;

import android.app.Activity;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.vellenia.lpa.ble.Ble;
import com.vellenia.lpa.local.ES10LocalTe;
import com.vellenia.lpa.local.SmdpLocalCommand;
import com.vellenia.lpa.model.Netable;
import com.vellenia.lpa.net.NetConn;
import com.vellenia.lpa.net.NetConnCtcc;
import com.vellenia.lpa.tlv.Tlv;
import com.vellenia.lpa.utils.ByteUtils;
import com.vellenia.lpa.utils.L;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Singleton holding the Activity, the Ble link and the callbacks for a run; both process methods
 * run their steps one after another on the calling thread, blocking through every card and network
 * round trip.
 */
public class SmdpServerTe {

    private String TAG = SmdpServerTe.class.getSimpleName();
    private TelephonyManager tManager;
    private IccOpenLogicalChannelResponse iolcr;
    /**
     * Main listener set by init; it receives every step code and the JSON failure text, and its
     * presence also gates every status_ progress text sent over the Ble link.
     */
    private static DownloadProfileCallback callback;
    /**
     * Extra listener for the NetConn flow; it only ever gets OnFailed with an empty string or
     * OnSuccessed, never step codes.
     */
    private static DownloadProfileCallback cmccCallback;
    /**
     * Extra listener for the NetConnCtcc flow, with the same contract as cmccCallback:
     * empty-string failures and a final success, no step codes.
     */
    private static DownloadProfileCallback ChinateCallback;
    private Activity act;

    /**
     * Carries both the card commands (through ES10LocalTe) and the plain texts start, status_N,
     * fail and success; it stays null until init, and the process methods use it without a null
     * check.
     */
    private Ble mBlueChatService = null;

    /**
     * Step codes 1 to 12 in run order; they go to OnProcessChanged, become the code field of the
     * failure JSON, and form the status_ text, multiplied by 8 in the NetConn flow and used as is
     * in the NetConnCtcc flow.
     */
    public static final int GETEUICCCHALLENGE = 1;
    public static final int GETEUICCINFO = 2;
    public static final int INITIATEAUTHENTICATION = 3;
    public static final int AUTHRICATESERVER = 4;
    public static final int AUTHRICATECLIENT = 5;
    public static final int PREPAREDOWNLOAD = 6;
    public static final int GETBOUNDPROFILEPACKAGE = 7;
    public static final int BPPSC = 8;
    public static final int BPPSDP = 9;
    public static final int BPPSM = 10;
    public static final int BPPPPK = 11;
    public static final int BPPPPP = 12;
    /**
     * Prefix of the progress texts; for example AUTHRICATESERVER in the NetConn flow gives status_
     * plus 4*8, that is status_32.
     */
    private static String PROGRESS_PREFIX = "status_";

    /**
     * Sent with authenticateClient in both flows; it starts as the empty string and changes only
     * through setEID.
     */
    private static String EID = "";

    public static String getEID() {
        return EID;
    }

    public static void setEID(String EID) {
        SmdpServerTe.EID = EID;
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class initialisation makes that happen once even with concurrent callers.
     */
    private static class SmdpServerTeHolder {
        static final SmdpServerTe instance = new SmdpServerTe();
    }

    /**
     * Private so getInstance is the only way to get the object; all fields stay null until init.
     */
    private SmdpServerTe() {

    }

    public static SmdpServerTe getInstance() {
        return SmdpServerTeHolder.instance;
    }

    /**
     * Must run before either process method: it stores the Activity later handed to the NetConn
     * init and the command builders, and the Ble link every step uses. Calling it again replaces
     * all three, including the static main callback.
     */
    public void init(Activity Act, Ble mBlueChatService, DownloadProfileCallback callback) {
        this.act = Act;
        this.mBlueChatService = mBlueChatService;
        SmdpServerTe.callback = callback;
    }

    /**
     * Replaces the static NetConn-flow listener; passing null turns its notifications off, since
     * every use is null-checked.
     */
    public void setOnCmccDownLoadListener(DownloadProfileCallback callback) {
        cmccCallback = callback;

    }

    /**
     * Replaces the static NetConnCtcc-flow listener; null silences it the same way.
     */
    public void setOnChinateDownLoadListener(DownloadProfileCallback callback) {
        ChinateCallback = callback;

    }

    /**
     * Disconnects the Ble link if one was set; any exception from disConnect is printed and
     * swallowed, so finish does not throw from there.
     */
    public void finish() {
        try {
            if (mBlueChatService != null) {
                mBlueChatService.disConnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the whole download through NetConn. Each step reports its code first, then does its
     * card or server work; on any failure it calls failed with that step's code, sends an
     * empty-string OnFailed to cmccCallback and returns, so no later step runs. On success the
     * authenticateClient result is handed to confirmDownLoad.
     */
    public void certificationProcess() {
        L.d(TAG, "certificationProcess------" + mBlueChatService);
        // The start text is sent before any callback check, so the Ble peer sees it even when no
        // listener is set.
        mBlueChatService.transmit("start".getBytes());
        if (callback != null)
        {
            L.d(TAG, "callback != null------");
            callback.OnProcessChanged(GETEUICCCHALLENGE);
            mBlueChatService.transmit((PROGRESS_PREFIX + GETEUICCCHALLENGE * 8).getBytes());
        }
        L.d(TAG, "getChallenge------");
        // Card challenge read over Ble; null is the only failure signal checked, and the bytes are
        // later sent to initiateAuthentication together with the info.
        byte[] ecBytes = ES10LocalTe.getChallenge(mBlueChatService);

        if (ecBytes == null) {
            L.d(TAG, "ecBytes == null------");
            failed(genFailResp(GETEUICCCHALLENGE, "GETEUICCCHALLENGE"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }
        if (callback != null)
        {
            L.d(TAG, "callback != null------");
            callback.OnProcessChanged(GETEUICCINFO);
            mBlueChatService.transmit((PROGRESS_PREFIX + GETEUICCINFO * 8).getBytes());
        }
        L.d(TAG, "getEUICCInfo1------");
        // Card info read over Ble; as with the challenge, null ends the run.
        byte[] eiBytes = ES10LocalTe.getEUICCInfo1(mBlueChatService);
        if (eiBytes == null) {
            L.d(TAG, "eiBytes == null------");
            failed(genFailResp(GETEUICCINFO, "getEuiccInfo 失败"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }
        Netable result;
        try {
            L.d(TAG, "NetConn.getInstance().init------");
            // NetConn is set up with the Activity on every run, before its first server call.
            NetConn.getInstance().init(act);
            if (callback != null) {
                callback.OnProcessChanged(INITIATEAUTHENTICATION);
                mBlueChatService.transmit((PROGRESS_PREFIX + INITIATEAUTHENTICATION * 8).getBytes());
            }
            // Server call with the challenge, the info and the value from NetConn.getSmdpDp; the
            // response supplies the signed data, key id, certificate, signature and transaction id
            // the next card step needs.
            result = NetConn.getInstance()
                    .initiateAuthentication(ecBytes, eiBytes, NetConn.getSmdpDp());
            // A server step counts as done only when the response exists and its header status
            // equals Executed-Success exactly; the comparison is case-sensitive, so any other text
            // fails.
            if (result == null || !result.getHeader().getFunctionExecutionStatus().getStatus()
                    .equals("Executed-Success")) {
                failed(genFailResp(INITIATEAUTHENTICATION, "验证初始化 失败\r\n"));
                if (cmccCallback != null) {
                    cmccCallback.OnFailed("");
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            failed(genFailResp(INITIATEAUTHENTICATION, "验证初始化 异常"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }
        Tlv tlv;
        try {

            if (callback != null) {
                callback.OnProcessChanged(AUTHRICATESERVER);
                mBlueChatService.transmit((PROGRESS_PREFIX + AUTHRICATESERVER * 8).getBytes());
            }
            // Builds the authenticate-server command from the four server values and the Activity;
            // the last argument is 0 here where the NetConnCtcc flow passes 2. The command string
            // becomes a list of strings that bppList sends in order.
            String apdu = SmdpLocalCommand.authenticateServer(result.getServerSigned1(),
                    result.getEuiccCiPKIdToBeUsed(), result.getServerCertificate(),
                    result.getServerSignature1(), act, 0);
            ArrayList<String> apdulist = SmdpLocalCommand.getDataList(apdu);
            tlv = ES10LocalTe.bppList(mBlueChatService, apdulist, true);
            // A missing TLV and a TLV without raw bytes both fail, because those raw bytes are
            // what the server gets in the next step.
            if (tlv == null || tlv.getOriBytes() == null) {
                failed(genFailResp(AUTHRICATESERVER, "验证服务端 失败"));
                if (cmccCallback != null) {
                    cmccCallback.OnFailed("");
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            failed(genFailResp(AUTHRICATESERVER, "验证服务端 失败"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }
        try {

            if (callback != null) {
                callback.OnProcessChanged(AUTHRICATECLIENT);
                mBlueChatService.transmit((PROGRESS_PREFIX + AUTHRICATECLIENT * 8).getBytes());
            }
            // The transaction id from initiateAuthentication ties this call to the same session;
            // result is overwritten with the new response, which carries the signed data,
            // certificate and signature for prepareDownload.
            result = NetConn.getInstance().authenticateClient(EID, result.getTransactionId(),
                    tlv.getOriBytes());
            if (result == null || !result.getHeader().getFunctionExecutionStatus().getStatus()
                    .equals("Executed-Success")) {
                failed(genFailResp(AUTHRICATECLIENT, "验证客户端 失败"));
                if (cmccCallback != null) {
                    cmccCallback.OnFailed("");
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            failed(genFailResp(AUTHRICATECLIENT, "验证客户端 失败"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }


        startDownLoad(result);

    }

    private void startDownLoad(Netable result) {
        confirmDownLoad(result);
    }

    /**
     * Second half of the NetConn flow: prepare the download on the card, fetch the bound profile
     * package from the server, decode it and hand it to followUpdownload, with failures reported
     * through failed and cmccCallback as before.
     */
    private void confirmDownLoad(Netable result) {
        if (callback != null) {
            callback.OnProcessChanged(PREPAREDOWNLOAD);
            // Sends the literal status_40, the same text the AUTHRICATECLIENT step (5*8) sent just
            // before, so the Ble peer sees no new number for this step.
            mBlueChatService.transmit((PROGRESS_PREFIX + "40").getBytes());
        }
        String apdu = SmdpLocalCommand.prepareDownload(result.getSmdpSigned2(),
                result.getSmdpCertificate(), result.getSmdpSignature2(), act,
                result.getTransactionId(), 0);
        ArrayList<String> apdulist = SmdpLocalCommand.getDataList(apdu);
        Tlv tlv = ES10LocalTe.bppList(mBlueChatService, apdulist, true);
        if (tlv == null || tlv.getOriBytes() == null) {
            failed(genFailResp(PREPAREDOWNLOAD, "profile下载准备 失败"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }

        // This server call sits outside any try block, so an exception from it leaves the method
        // without calling failed or cmccCallback.
        Netable re = NetConn.getInstance().getBoundProfilePackage(result.getTransactionId(), tlv.getOriBytes());

        // Control continues past this check only on Executed-Success; a null response or any other
        // status reports GETBOUNDPROFILEPACKAGE and stops.
        if (re != null && re.getHeader().getFunctionExecutionStatus().getStatus()
                .equals("Executed-Success"))
        {

        }
        else
        {
            failed(genFailResp(GETBOUNDPROFILEPACKAGE, "获取BoundProfilePackage 失败"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }

        // The package arrives as Base64 text; it is decoded to bytes and turned into a hex string,
        // the form getBppList takes together with hex tags.
        String bpp = ByteUtils.bytesToHexString(Base64.decode(re.getBoundProfilePackage().getBytes(), Base64.DEFAULT));
        followUpdownload(bpp);


    }

    /**
     * Loads the bound profile package onto the card in up to five ordered stages picked by tag,
     * each sent only after the previous one passed. The early stages pass only when the card
     * returns a TLV with no raw bytes; a null TLV or one with bytes fails, and any bytes are first
     * sent to the server through doNet.
     */
    private void followUpdownload(String bpp) {
        if (callback != null) {
            callback.OnProcessChanged(BPPSC);
            mBlueChatService.transmit((PROGRESS_PREFIX + BPPSC * 8).getBytes());
        }
        // All five segment lists are cut from the hex package up front, by the tags BF23, A0, A1,
        // A2 and A3, before anything is sent to the card.
        ArrayList<String> scs = SmdpLocalCommand.getBppList("BF23", bpp);
        ArrayList<String> sdps = SmdpLocalCommand.getBppList("A0", bpp);
        ArrayList<String> sms = SmdpLocalCommand.getBppList("A1", bpp);
        ArrayList<String> ppks = SmdpLocalCommand.getBppList("A2", bpp);
        ArrayList<String> ppps = SmdpLocalCommand.getBppList("A3", bpp);
        Tlv iscTLV = ES10LocalTe.bppListBpp(mBlueChatService, scs, false);
        // Worked case: a TLV whose getOriBytes is null reports BPPSDP and moves on to the A0
        // stage, while a TLV carrying bytes has those bytes sent to handleNotification and then
        // ends the run with code BPPSC.
        if (iscTLV != null && iscTLV.getOriBytes() == null) {
            if (callback != null) {
                callback.OnProcessChanged(BPPSDP);
                mBlueChatService.transmit((PROGRESS_PREFIX + BPPSDP * 8).getBytes());
            }
        } else {
            doNet(iscTLV != null ? iscTLV.getOriBytes() : null);
            failed(genFailResp(BPPSC, "initialiseSecureChannel 失败"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }
        // BPPSM is reported after the A0 stage passes and before the A1 stage, matching the
        // failure label each code carries.
        Tlv scTLV = ES10LocalTe.bppListBpp(mBlueChatService, sdps, false);
        if (scTLV != null && scTLV.getOriBytes() == null) {
            if (callback != null) {
                callback.OnProcessChanged(BPPSM);
                mBlueChatService.transmit((PROGRESS_PREFIX + BPPSM * 8).getBytes());
            }
        } else {
            doNet(scTLV != null ? scTLV.getOriBytes() : null);
            failed(genFailResp(BPPSDP, "ConfigurelSDP 失败"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }
        // The A1 stage reports no progress of its own; the next code goes out only when a ppk
        // stage follows, or as BPPPPP.
        Tlv scSDP = ES10LocalTe.bppListBpp(mBlueChatService, sms, true);
        if (scSDP != null && scSDP.getOriBytes() == null) {
        } else {
            doNet(scSDP != null ? scSDP.getOriBytes() : null);
            failed(genFailResp(BPPSM, "storeMetadata 失败"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }
        // The A2 stage is optional: a null or empty list skips it entirely, including its BPPPPK
        // progress, and the flow goes straight to the last stage.
        if (ppks != null && ppks.size() > 0) {
            L.d(TAG, "es8+.ppk ppks:" + ppks.size());
            if (callback != null) {
                callback.OnProcessChanged(BPPPPK);
                mBlueChatService.transmit((PROGRESS_PREFIX + BPPPPK * 8).getBytes());
            }
            Tlv scSM = ES10LocalTe.bppListBpp(mBlueChatService, ppks, false);
            if (scSM != null && scSM.getOriBytes() == null) {
            } else {
                doNet(scSM != null ? scSM.getOriBytes() : null);
                failed(genFailResp(BPPPPK, "ppk 失败"));
                if (cmccCallback != null) {
                    cmccCallback.OnFailed("");
                }
                return;
            }
        }

        if (callback != null) {
            callback.OnProcessChanged(BPPPPP);
            mBlueChatService.transmit((PROGRESS_PREFIX + BPPPPP * 8).getBytes());
        }
        // The last stage uses the four-argument bppListBpp with a second true flag and reverses
        // the pass rule, needing raw bytes back.
        Tlv scLBPP = ES10LocalTe.bppListBpp(mBlueChatService, ppps, true, true);

        // The last step succeeds when the card returns a notification
        if (scLBPP != null && scLBPP.getOriBytes() != null) {
            // Those bytes are sent to the server as the final notification before anything is
            // removed from the card.
            NetConn.getInstance().handleNotification(scLBPP.getOriBytes());
        } else {
            doNet(scLBPP != null ? scLBPP.getOriBytes() : null);
            failed(genFailResp(BPPPPP, "ppp 失败"));
            if (cmccCallback != null) {
                cmccCallback.OnFailed("");
            }
            return;
        }

        // getRN takes a hex value out of the same notification bytes, and that value is passed to
        // removeNotificationFromList over the Ble link.
        String rnHex = SmdpLocalCommand.getRN(scLBPP.getOriBytes());
        ES10LocalTe.removeNotificationFromList(mBlueChatService, rnHex);

        // The success text goes over Ble only when the main callback is set, unlike start and
        // fail, which are sent regardless; cmccCallback is told separately either way.
        if (callback != null)
        {
            mBlueChatService.transmit("success".getBytes());
            callback.OnSuccessed();
        }

        if (cmccCallback != null) {
            cmccCallback.OnSuccessed();
        }

    }

    /**
     * Forwards card response bytes from a failed stage to NetConn.handleNotification; null means
     * the card gave nothing, and nothing is sent.
     */
    private void doNet(byte[] oris) {
        if (oris != null) {
            NetConn.getInstance().handleNotification(oris);
        }
    }


    /**
     * Same sequence as certificationProcess, but server calls go through NetConnCtcc and the
     * progress text is the bare step code, so AUTHRICATESERVER gives status_4 rather than
     * status_32. Failures call callback.OnFailed directly instead of failed, so no fail text
     * reaches the Ble link, and ChinateCallback takes the role cmccCallback has in the other flow.
     */
    public void certificationProcessCtcc() {
        L.d(TAG, "certificationProcessCtcc------");
        mBlueChatService.transmit("start".getBytes());
        if (callback != null) {
            callback.OnProcessChanged(GETEUICCCHALLENGE);
            L.d(TAG, "callback.OnProcessChanged(GETEUICCCHALLENGE)");
            mBlueChatService.transmit((PROGRESS_PREFIX + GETEUICCCHALLENGE).getBytes());
        }
        byte[] ecBytes = ES10LocalTe.getChallenge(mBlueChatService);

        if (ecBytes == null) {
            if (callback != null) {
                callback.OnFailed(genFailResp(GETEUICCCHALLENGE, "GETEUICCCHALLENGE"));
                L.d(TAG, "callback.OnFailed(GETEUICCCHALLENGE)");
                // On a challenge failure the status_1 text is sent again; this is the only failure
                // in this flow that writes to the Ble link.
                mBlueChatService.transmit((PROGRESS_PREFIX + GETEUICCCHALLENGE).getBytes());
            }

            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(GETEUICCCHALLENGE)");
            }
            return;
        }
        if (callback != null) {
            callback.OnProcessChanged(GETEUICCINFO);
            L.d(TAG, "callback.OnProcessChanged(GETEUICCINFO)");
            mBlueChatService.transmit((PROGRESS_PREFIX + GETEUICCINFO).getBytes());
        }
        byte[] eiBytes = ES10LocalTe.getEUICCInfo1(mBlueChatService);
        if (eiBytes == null) {
            if (callback != null) {
                callback.OnFailed(genFailResp(GETEUICCINFO, "getEuiccInfo 失败"));
            }
            L.d(TAG, "callback.OnFailed(GETEUICCINFO)");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(GETEUICCINFO)");
            }
            return;
        }
        Netable result;
        try {
            // NetConnCtcc is set up with the Activity on every run, before its first server call.
            NetConnCtcc.getInstance().init(act);
            if (callback != null) {
                callback.OnProcessChanged(INITIATEAUTHENTICATION);
                L.d(TAG, "callback.OnProcessChanged(INITIATEAUTHENTICATION)");
                mBlueChatService.transmit((PROGRESS_PREFIX + INITIATEAUTHENTICATION).getBytes());
            }
            result = NetConnCtcc.getInstance()
                    .initiateAuthentication(ecBytes, eiBytes, NetConnCtcc.getSmdpDp());
            if (result == null || !result.getHeader().getFunctionExecutionStatus().getStatus()
                    .equals("Executed-Success")) {
                if (callback != null) {
                    callback.OnFailed(genFailResp(INITIATEAUTHENTICATION, "验证初始化 失败\r\n"));
                }
                L.d(TAG, "callback.OnFailed(INITIATEAUTHENTICATION)");
                if (ChinateCallback != null) {
                    ChinateCallback.OnFailed("");
                    L.d(TAG, "ChinateCallback.OnFailed(INITIATEAUTHENTICATION)");
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.OnFailed(genFailResp(INITIATEAUTHENTICATION, "验证初始化 异常"));
            }
            L.d(TAG, "callback.OnFailed(INITIATEAUTHENTICATION)验证初始化 异常\"");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(INITIATEAUTHENTICATION)验证初始化 异常\"");
            }
            return;
        }
        Tlv tlv;
        try {

            if (callback != null) {
                callback.OnProcessChanged(AUTHRICATESERVER);
                L.d(TAG, "callback.OnProcessChanged(AUTHRICATESERVER)");
                mBlueChatService.transmit((PROGRESS_PREFIX + AUTHRICATESERVER).getBytes());
            }
            // Same command builder as the other flow, with 2 as the last argument instead of 0.
            String apdu = SmdpLocalCommand.authenticateServer(result.getServerSigned1(),
                    result.getEuiccCiPKIdToBeUsed(), result.getServerCertificate(),
                    result.getServerSignature1(), act, 2);
            ArrayList<String> apdulist = SmdpLocalCommand.getDataList(apdu);
            tlv = ES10LocalTe.bppList(mBlueChatService, apdulist, true);
            if (tlv == null || tlv.getOriBytes() == null) {
                if (callback != null) {
                    callback.OnFailed(genFailResp(AUTHRICATESERVER, "验证服务端 失败"));
                }
                L.d(TAG, "callback.OnFailed(AUTHRICATESERVER)");
                if (ChinateCallback != null) {
                    ChinateCallback.OnFailed("");
                    L.d(TAG, "ChinateCallback.OnFailed(AUTHRICATESERVER)");
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.OnFailed(genFailResp(AUTHRICATESERVER, "验证服务端 失败"));
            }
            L.d(TAG, "callback.OnFailed(AUTHRICATESERVER)验证服务端 失败");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(AUTHRICATESERVER)验证服务端 失败");
            }
            return;
        }
        try {

            if (callback != null) {
                callback.OnProcessChanged(AUTHRICATECLIENT);
                L.d(TAG, "callback.OnProcessChanged(AUTHRICATECLIENT)");
                mBlueChatService.transmit((PROGRESS_PREFIX + AUTHRICATECLIENT).getBytes());
            }
            // EID and the transaction id from initiateAuthentication go to NetConnCtcc; result is
            // replaced by this response, which feeds confirmDownLoadCtcc.
            result = NetConnCtcc.getInstance().authenticateClient(EID, result.getTransactionId(),
                    tlv.getOriBytes());
            if (result == null || !result.getHeader().getFunctionExecutionStatus().getStatus()
                    .equals("Executed-Success")) {
                if (callback != null) {
                    callback.OnFailed(genFailResp(AUTHRICATECLIENT, "验证客户端 失败"));
                }
                L.d(TAG, "callback.OnFailed(AUTHRICATECLIENT)");
                if (ChinateCallback != null) {
                    ChinateCallback.OnFailed("");
                    L.d(TAG, "ChinateCallback.OnFailed(AUTHRICATECLIENT)");
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.OnFailed(genFailResp(AUTHRICATECLIENT, "验证客户端 失败"));
            }
            L.d(TAG, "callback.OnFailed(AUTHRICATECLIENT)验证客户端 失败");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(AUTHRICATECLIENT)验证客户端 失败");
            }
            return;
        }


        startDownLoadCtcc(result);

    }

    private void startDownLoadCtcc(Netable result) {
        confirmDownLoadCtcc(result);
    }

    /**
     * Prepares the download on the card with builder argument 2, fetches the package from
     * NetConnCtcc, and only on Executed-Success decodes it and calls followUpdownloadCtcc from
     * inside the success branch.
     */
    private void confirmDownLoadCtcc(Netable result) {
        if (callback != null) {
            callback.OnProcessChanged(PREPAREDOWNLOAD);
            L.d(TAG, "callback.OnProcessChanged(PREPAREDOWNLOAD)");
            // Sends the literal status_5, the same text AUTHRICATECLIENT sent just before, rather
            // than PREPAREDOWNLOAD's 6.
            mBlueChatService.transmit((PROGRESS_PREFIX + "5").getBytes());
        }
        String apdu = SmdpLocalCommand.prepareDownload(result.getSmdpSigned2(),
                result.getSmdpCertificate(), result.getSmdpSignature2(), act,
                result.getTransactionId(), 2);
        ArrayList<String> apdulist = SmdpLocalCommand.getDataList(apdu);
        Tlv tlv = ES10LocalTe.bppList(mBlueChatService, apdulist, true);
        if (tlv == null || tlv.getOriBytes() == null) {
            if (callback != null) {
                callback.OnFailed(genFailResp(PREPAREDOWNLOAD, "profile下载准备 失败"));
            }
            L.d(TAG, "callback.OnFailed(PREPAREDOWNLOAD)");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(PREPAREDOWNLOAD)");
            }
            return;
        }
        // As in confirmDownLoad, this server call is outside any try block, so its exceptions
        // propagate to the caller.
        Netable re = NetConnCtcc.getInstance()
                .getBoundProfilePackage(result.getTransactionId(), tlv.getOriBytes());
        if (re != null && re.getHeader().getFunctionExecutionStatus().getStatus()
                .equals("Executed-Success")) {
            // The Base64 text is decoded with the NO_WRAP flag and turned into a hex string for
            // the tag lookup.
            String bpp = ByteUtils.bytesToHexString(
                    Base64.decode(re.getBoundProfilePackage().getBytes(), Base64.NO_WRAP));
            followUpdownloadCtcc(bpp);
        } else {
            if (callback != null) {
                callback.OnFailed(genFailResp(GETBOUNDPROFILEPACKAGE, "获取BoundProfilePackage 失败"));
            }
            L.d(TAG, "callback.OnFailed(GETBOUNDPROFILEPACKAGE)");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(GETBOUNDPROFILEPACKAGE)");
            }
            return;
        }

    }

    /**
     * Same staged loading as followUpdownload, with two differences: the A2 list is always handed
     * to bppListBpp, whatever its size, and each progress code is sent only after the previous
     * stage passed, so A1 success reports BPPPPK and A2 success reports BPPPPP.
     */
    private void followUpdownloadCtcc(String bpp) {
        if (callback != null) {
            callback.OnProcessChanged(BPPSC);
            L.d(TAG, "callback.OnProcessChanged(BPPSC)");
            mBlueChatService.transmit((PROGRESS_PREFIX + BPPSC).getBytes());
        }
        ArrayList<String> scs = SmdpLocalCommand.getBppList("BF23", bpp);
        ArrayList<String> sdps = SmdpLocalCommand.getBppList("A0", bpp);
        ArrayList<String> sms = SmdpLocalCommand.getBppList("A1", bpp);
        ArrayList<String> ppks = SmdpLocalCommand.getBppList("A2", bpp);
        ArrayList<String> ppps = SmdpLocalCommand.getBppList("A3", bpp);
        Tlv iscTLV = ES10LocalTe.bppListBpp(mBlueChatService, scs, false);
        // A TLV with no raw bytes is the pass case; bytes or a null TLV fail the stage, with any
        // bytes sent to NetConnCtcc first.
        if (iscTLV != null && iscTLV.getOriBytes() == null) {
            if (callback != null) {
                callback.OnProcessChanged(BPPSDP);
                L.d(TAG, "callback.OnProcessChanged(BPPSDP)");
                mBlueChatService.transmit((PROGRESS_PREFIX + BPPSDP).getBytes());
            }
        } else {
            doNetCtcc(iscTLV != null ? iscTLV.getOriBytes() : null);
            if (callback != null) {
                callback.OnFailed(genFailResp(BPPSC, "initialiseSecureChannel 失败"));
            }
            L.d(TAG, "callback.OnFailed(BPPSC)");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(BPPSC)");
            }
            return;
        }
        Tlv scTLV = ES10LocalTe.bppListBpp(mBlueChatService, sdps, false);
        if (scTLV != null && scTLV.getOriBytes() == null) {
            if (callback != null) {
                callback.OnProcessChanged(BPPSM);
                L.d(TAG, "callback.OnProcessChanged(BPPSM)");
                mBlueChatService.transmit((PROGRESS_PREFIX + BPPSM).getBytes());
            }
        } else {
            doNetCtcc(scTLV != null ? scTLV.getOriBytes() : null);
            if (callback != null) {
                callback.OnFailed(genFailResp(BPPSDP, "ConfigurelSDP 失败"));
            }
            L.d(TAG, "callback.OnFailed(BPPSDP)");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(BPPSDP)");
            }
            return;
        }
        Tlv scSDP = ES10LocalTe.bppListBpp(mBlueChatService, sms, true);
        if (scSDP != null && scSDP.getOriBytes() == null) {
            if (callback != null) {
                callback.OnProcessChanged(BPPPPK);
                L.d(TAG, "callback.OnProcessChanged(BPPPPK)");
                mBlueChatService.transmit((PROGRESS_PREFIX + BPPPPK).getBytes());
            }
        } else {
            doNetCtcc(scSDP != null ? scSDP.getOriBytes() : null);
            if (callback != null) {
                callback.OnFailed(genFailResp(BPPSM, "storeMetadata 失败"));
            }
            L.d(TAG, "callback.OnFailed(BPPSM)");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(BPPSM)");
            }
            return;
        }

        Tlv scSM = ES10LocalTe.bppListBpp(mBlueChatService, ppks, false);
        if (scSM != null && scSM.getOriBytes() == null) {
            if (callback != null) {
                callback.OnProcessChanged(BPPPPP);
                L.d(TAG, "callback.OnProcessChanged(BPPPPP)");
                mBlueChatService.transmit((PROGRESS_PREFIX + BPPPPP).getBytes());
            }
        } else {
            doNetCtcc(scSM != null ? scSM.getOriBytes() : null);
            if (callback != null) {
                callback.OnFailed(genFailResp(BPPPPK, "ppk 失败"));
            }
            L.d(TAG, "callback.OnFailed(BPPPPK)");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(BPPPPK)");
            }
            return;
        }


        // Final stage needs raw bytes back, the reverse of the earlier stages.
        Tlv scLBPP = ES10LocalTe.bppListBpp(mBlueChatService, ppps, true, true);

        // The last step succeeds when the card returns a notification
        if (scLBPP != null && scLBPP.getOriBytes() != null) {
            NetConnCtcc.getInstance().handleNotification(scLBPP.getOriBytes());
        } else {
            doNetCtcc(scLBPP != null ? scLBPP.getOriBytes() : null);
            if (callback != null) {
                callback.OnFailed(genFailResp(BPPPPP, "ppp 失败"));
            }
            L.d(TAG, "callback.OnFailed(BPPPPP)");
            if (ChinateCallback != null) {
                ChinateCallback.OnFailed("");
                L.d(TAG, "ChinateCallback.OnFailed(BPPPPP)");
            }
            return;
        }

        // As in the NetConn flow, removal from the card comes only after the server was sent the
        // notification.
        String rnHex = SmdpLocalCommand.getRN(scLBPP.getOriBytes());
        ES10LocalTe.removeNotificationFromList(mBlueChatService, rnHex);

        // No success text goes over Ble in this flow; only the two callbacks learn of the result.
        if (callback != null) {
            callback.OnSuccessed();
        }
        L.d(TAG, "callback.OnSuccessed()");
        if (ChinateCallback != null) {
            ChinateCallback.OnSuccessed();
            L.d(TAG, "ChinateCallback.OnSuccessed()");
        }

    }

    /**
     * NetConnCtcc counterpart of doNet; null bytes are skipped.
     */
    private void doNetCtcc(byte[] oris) {
        if (oris != null) {
            NetConnCtcc.getInstance().handleNotification(oris);
        }
    }

    private void cancelDownLoad() {

    }


    /**
     * Builds the failure text for OnFailed as a JSON object with a numeric code and a message; for
     * example code 7 gives {"code":7,"msg":...}, code first because Gson's JsonObject keeps
     * insertion order.
     */
    private String genFailResp(int code, String msg) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", Integer.valueOf(code));
        jsonObject.addProperty("msg", msg);
        return jsonObject.toString();
    }

    /**
     * Failure path of the NetConn flow: the main callback gets the JSON first, then fail is sent
     * over Ble; any exception from transmit, including a null link, is printed and swallowed, so
     * the caller still reaches cmccCallback and returns.
     */
    private void failed(String data) {

        if (callback != null) {
            callback.OnFailed(data);
        }
        try {
            mBlueChatService.transmit("fail".getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Listener contract: OnProcessChanged gets one of the step codes 1 to 12, OnSuccessed ends a
     * full run, and OnFailed gets either the genFailResp JSON (main callback) or an empty string
     * (the two extra listeners). Every call arrives on the thread running the process method.
     */
    public interface DownloadProfileCallback {
        /**
         * 每下载一步都触发此回调
         */
        void OnProcessChanged(int process);

        /**
         * 下载成功
         */
        void OnSuccessed();

        /**
         * 下载失败
         */
        void OnFailed(String jsondata);
    }
}
