/*
 * Builds hex-string TLV commands from Base64 server data and profile identifiers, and splits TLV
 * data into 255-byte pieces. Each builder joins hex parts and puts a tag and ByteUtils.getLc of
 * the byte count (hex length / 2) in front. The static mid and confirmCode change what
 * authenticateServer and prepareDownload produce. They must be set through the setters beforehand
 * and stay in effect until overwritten. getRN walks a nested TLV structure and re-wraps one inner
 * value.
 */
package com.vellenia.lpa.local;

import android.app.Activity;
import android.util.Base64;

import com.vellenia.lpa.tlv.Tlv;
import com.vellenia.lpa.tlv.TlvUtils;
import com.vellenia.lpa.utils.ByteUtils;
import com.vellenia.lpa.utils.L;
import com.vellenia.lpa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SmdpLocalCommand {
	private static final String TAG = "SmdpLocalCommand";
	
	/**
	 * Shared by all calls. When empty, authenticateServer adds no 80 element to its A0 block.
	 */
	private static String mid = "";
	/**
	 * When empty, prepareDownload sends no hash. Any other value applies to every later download
	 * until it is replaced.
	 */
	private static String confirmCode = "";
	
	public static String getMid() {
		return mid;
	}
	public static void setMid(String pmid) {
		mid = pmid;
	}
	
	public static void setConfirmCode(String code){
		confirmCode = code;
	}
	
	
	/**
	 * Decodes each of the four inputs from Base64 with the caller's android.util.Base64 flag and
	 * turns it into hex. They are appended in the order signed data, signature, key id,
	 * certificate, followed by the A0 block, and the whole is wrapped as BF38.
	 */
	public static String authenticateServer(String smdpSigned1, String euiccCiPKIdToBeUsed, 
			String serverCertificate, String serverSignature1, Activity activity, int flag){
		String RTag ;
		smdpSigned1 = ByteUtils.bytesToHexString(Base64.decode(smdpSigned1.getBytes(), flag));

		euiccCiPKIdToBeUsed = ByteUtils.bytesToHexString(Base64.decode(euiccCiPKIdToBeUsed.getBytes(), flag));

		serverCertificate = ByteUtils.bytesToHexString(Base64.decode(serverCertificate.getBytes(), flag));

		serverSignature1 = ByteUtils.bytesToHexString(Base64.decode(serverSignature1.getBytes(), flag));
		TlvUtils.builderTlvList(serverCertificate);
		
		String smid = "";
		String aA0, aA3;
		// mid is converted to ASCII hex and wrapped as tag 80. Halving the hex length gives bytes,
		// so a 3-character mid yields 6 hex chars and a length of 3.
		if(!mid.equals("")) {
			L.d(TAG, "mid: " +mid);
			smid = ByteUtils.stringToAscii(mid);
			smid = "80" +ByteUtils.getLc(smid.length()/2) + smid;
			// Fixed 14-byte (28 hex chars) block: A1 of length 0x0C holds 80 08 with eight zero
			// bytes, then an empty A1 00. Both branches use the same value.
			aA3 = "A10C80080000000000000000A100";
			
		} else {
			L.d(TAG, "mid: " +mid);
			aA3 ="A10C80080000000000000000A100";
		}
		aA0 = smid + aA3;
		// With an empty mid, the A0 content is only the 14 fixed bytes, so the block is A0,
		// getLc(14), then those bytes.
		aA0 = "A0" + ByteUtils.getLc(aA0.length()/2) + aA0;
		
		RTag = "BF38";
		ByteUtils.getLen(serverSignature1.length()/2);
		ByteUtils.getLen(euiccCiPKIdToBeUsed.length()/2);
		ByteUtils.getLen(serverCertificate.length()/2);
		
		String RValue = smdpSigned1+serverSignature1+euiccCiPKIdToBeUsed+serverCertificate+aA0;
		L.d(TAG, "authenticateServer: rValue--" + RValue);
		// The length covers the whole value in bytes, so it can only be computed after every part
		// is concatenated.
		String lc = ByteUtils.getLc(RValue.length()/2);
		return RTag +lc + RValue;
	}
	
	/**
	 * Decodes the three Base64 inputs to hex as authenticateServer does. It wraps signed data,
	 * signature, the optional confirmation hash and certificate, in that order, as BF21.
	 */
	public static String prepareDownload(String smdpSigned2, String smdpCertificate, String smdpSignature2,
			Activity activity, String transactionId, int flag){
		String RTag ;
		smdpSigned2 = ByteUtils.bytesToHexString(Base64.decode(smdpSigned2.getBytes(), flag));
		
		smdpSignature2 = ByteUtils.bytesToHexString(Base64.decode(smdpSignature2.getBytes(), flag));
		
		smdpCertificate = ByteUtils.bytesToHexString(Base64.decode(smdpCertificate.getBytes(), flag));
		
		RTag = "BF21";
		ByteUtils.getLen(smdpSignature2.length());
		ByteUtils.getLen(smdpCertificate.length());
		
		String hashcc = "";
		// The hash is SHA-256 of the confirm code, then SHA-256 of that result joined with
		// transactionId. 0420 is an OCTET STRING header with length 0x20 = 32 bytes, so mySha256
		// must yield 64 hex characters here.
		if(!confirmCode.equals("")) {
			hashcc = Utils.mySha256(confirmCode, true);
			hashcc = Utils.mySha256(hashcc + transactionId, false);
			hashcc = "0420" + hashcc;
			L.d(TAG, "confirm code: ****");
			L.d(TAG, "transId: " + transactionId);
			L.d(TAG, "hashcc: " + hashcc);
		}
		String RValue = smdpSigned2+smdpSignature2+hashcc+smdpCertificate;
		String lc = ByteUtils.getLc(RValue.length()/2);
		return RTag +lc + RValue;
	}
	
	/**
	 * Parses strings as TLV, takes the first top-level element and scans its children for the tag
	 * equal to bppTag. Only A0, A1, A2, A3 and BF23 produce output; no match or any other tag
	 * returns an empty list. Chunking uses a limit of 255*2 = 510 hex characters, i.e. 255 bytes.
	 */
	public static  ArrayList<String> getBppList(String bppTag,String strings){
		String str;
		ArrayList<String> apList = new ArrayList<String>();
		Tlv tlvbf36 = TlvUtils.builderTlvList(strings).get(0);
		List<Tlv> tlvList = TlvUtils.builderTlvList(tlvbf36.getValue());
		if(tlvList!=null&&tlvList.size()>0){
			for(Tlv t : tlvList){
				// A0 or A2: the child is re-encoded whole and chunked, the chunk list replaces the
				// result, and the loop stops.
				if(t.getTag().equals(bppTag) && ("A0".equals(t.getTag()) ||"A2".equals(t.getTag()))){
					str = t.getTag() + ByteUtils.getLc(t.getLength()) + t.getValue();
					List<String> li = ByteUtils.getDivLines(str, 255 * 2);
					// This cast requires getDivLines to return an ArrayList.
					apList =(ArrayList<String>) li;
					break;
				}
				else if(t.getTag().equals(bppTag) && "A1".equals(t.getTag())) {
					str = t.getTag() + ByteUtils.getLc(t.getLength());
					apList.add(str);
					List<String> li = ByteUtils.getDivLines(t.getValue(), 255 * 2);
					apList.addAll(li);
				}else if(t.getTag().equals(bppTag) && "A3".equals(t.getTag())) {
					str = t.getTag() + ByteUtils.getLc(t.getLength());
					apList.add(str);
					List<Tlv> tlv86 = TlvUtils.builderTlvList(t.getValue());
					for(Tlv ttt : tlv86){
						String s = ttt.getTag()+ByteUtils.getLc(ttt.getLength())+ttt.getValue();
						apList.add(s);
					}
				} else if(t.getTag().equals(bppTag) && "BF23".equals(t.getTag())) {
					str = tlvbf36.getTag() + ByteUtils.getLc(tlvbf36.getLength()) + t.getTag()
							+ ByteUtils.getLc(t.getLength()) + t.getValue();
					List<String> li = ByteUtils.getDivLines(str, 255 * 2);
					apList =(ArrayList<String>) li;
				}
			}
		}
		return apList;
	}
	
	/**
	 * Splits raw hex into pieces with the same 510-character limit and no TLV parsing. The cast
	 * again depends on getDivLines returning an ArrayList.
	 */
	public static  ArrayList<String> getDataList(String strings){
		ArrayList<String> apList = new ArrayList<String>();
		List<String> li = ByteUtils.getDivLines(strings, 255 * 2);
		apList = (ArrayList<String>) li ;
		return apList;
	}
	
	
	/**
	 * The length of str picks the identifier tag: exactly 32 hex chars (16 bytes) becomes 4F, any
	 * other length 5A. str1 follows 8101, so it must be one byte (two hex chars) for that length
	 * to hold. Example with one-byte lengths: a 32-char str gives 18 bytes, the A0 wrapper makes
	 * 20, and 81 01 xx adds 3, so BF31 carries 23 bytes.
	 */
	public static String getEnable (String str, String str1) {

		String Tag = "BF31";
		String len;
		String RValue;
		String hValue;
		String hLen;
		String loValue;

		if(str.length() == 32){
			hValue        = "4F";
			hLen          = ByteUtils.getLc(str.length()/2);
			hValue        = hValue +hLen +str ;	

		}
		
		else{
			hValue        = "5A";
			hLen          = ByteUtils.getLc(str.length()/2);
			hValue        = hValue +hLen +str ;
		}     		
		loValue         = "8101" +str1;
		// the refresh flag follows the A0 profile identifier, outside of it
		RValue          = "A0" +ByteUtils.getLc(hValue.length()/2) + hValue + loValue;
		len             = ByteUtils.getLc((RValue.length()/2));
								
		return Tag +len +RValue;
	}

	/**
	 * Same layout as getEnable under tag BF32: 4F for a 32-hex-char identifier, 5A otherwise, with
	 * 81 01 and str1 after the A0 block.
	 */
	public static String getDisable (String str, String str1) {
		String Tag = "BF32";
		String len;
		String RValue;
		String hValue;
		String hLen;
		String loValue;

		if(str.length() == 32){
			hValue        = "4F";
			hLen          = ByteUtils.getLc(str.length()/2);
			hValue        = hValue +hLen +str ;	

		}
		
		else{
			hValue        = "5A";
			hLen          = ByteUtils.getLc(str.length()/2);
			hValue        = hValue +hLen +str ;
		}         		
		loValue         = "8101" +str1;
		RValue          = "A0" +ByteUtils.getLc(hValue.length()/2) + hValue + loValue;
		len             = ByteUtils.getLc((RValue.length()/2));
                                
		return Tag +len +RValue;
	}
	
	/**
	 * The length rule is the reverse of getEnable: exactly 20 hex chars (10 bytes) gets 5A,
	 * anything else 4F. The element goes straight into BF33 with no A0 wrapper. Example: a 32-char
	 * identifier gives 4F, a length of 16 and 16 bytes, so BF33 holds 18 bytes.
	 */
	public static String getDelete (String str) {
		String Tag = "BF33";
		String len;
		String Rvalue;
		String sValue;
		String sLen;

		sLen    = ByteUtils.getLc((str.length()/2));  
		sValue  = sLen +str;
		
		if(str.length() == 20){
		    Rvalue  ="5A" +sValue;
		}
		
		else{
		    Rvalue  ="4F" +sValue;
		}
		
		len   = ByteUtils.getLc((Rvalue.length()/2));                   

		return Tag +len +Rvalue ;
	}
	
	/**
	 * Walks from the value of the first top-level TLV to its first child, takes that child's
	 * value, then the value of the second element there, and finally the first element's value.
	 * That value is wrapped as tag 80 and then as BF30. Any parse error or missing index is caught
	 * and null is returned, so callers must handle null.
	 */
	public static String getRN(byte[] serverSign){
		String rTag =  "BF30", rValue = "80";

		String respStr ;
		String rn = null;
		try {
		respStr = ByteUtils.bytesToHexString(serverSign);
		List<Tlv> responseList = TlvUtils.builderTlvList(respStr);
			responseList = TlvUtils.builderTlvList(responseList.get(0).getValue());
			responseList = TlvUtils.builderTlvList(responseList.get(0).getValue());
			responseList = TlvUtils.builderTlvList(responseList.get(1).getValue());
			rn = responseList.get(0).getValue();
			// Example: a 16-byte value becomes 80, a length of 16 and 16 bytes, 18 bytes in all,
			// which BF30 then wraps with a length of 18.
			rn = rValue + ByteUtils.getLc(rn.length()/2) + rn;
			rn = rTag + ByteUtils.getLc(rn.length()/2) + rn;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rn ;
	}
}
