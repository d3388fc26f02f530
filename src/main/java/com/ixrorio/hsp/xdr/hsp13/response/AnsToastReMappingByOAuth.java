/*
 * Encodes and decodes a response that carries an optional int identifier, a header, member data
 * and four strings, written and read in the order token, oAuthAccessToken, returnMessage,
 * reserved. GetLength and GetMaxLength add up the same parts the Save methods write; the
 * byte-array Save uses the maximum to allocate and then cuts the result to what was written. Both
 * Load methods fill the public fields in place, and the sub-message flag, set before saving or
 * loading, controls whether the leading identifier is present.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class AnsToastReMappingByOAuth implements IMessage {

	/**
	 * Also returned by GetID, so code holding only an IMessage can tell which message type it has.
	 */
	public static final int nMsgID = 247960026;
	public String oAuthAccessToken;

	public String token;

	public String reserved;

	public String returnMessage;

	public AnsHeader header;

	public ToastLoginAnsMemberData memberData;

	private boolean bSubMessageFlag;

	/**
	 * Header and member data are allocated eagerly; the four strings stay null until assigned or
	 * loaded.
	 */
	public AnsToastReMappingByOAuth() {
		header = new AnsHeader();
		memberData = new ToastLoginAnsMemberData();
		bSubMessageFlag = false;
	}

	/**
	 * Counts the identifier only when the message stands alone, so a nested message's length
	 * excludes those bytes.
	 */
	public int GetLength() throws XDRException {
		int l = 0;
		if (!bSubMessageFlag) {
			l += Serializer.GetIntLength(nMsgID);
		}
		l += Serializer.GetMessageLength(header);
		l += Serializer.GetMessageLength(memberData);
		l += Serializer.GetStringLength(token, "");
		l += Serializer.GetStringLength(oAuthAccessToken, "");
		l += Serializer.GetStringLength(returnMessage, "");
		l += Serializer.GetStringLength(reserved, "");
		return l;
	}

	public int GetMaxLength() throws XDRException {
		int ml = 0;
		if (!bSubMessageFlag) {
			ml += Serializer.GetIntLength(nMsgID);
		}
		ml += Serializer.GetMessageLength(header);
		ml += Serializer.GetMessageLength(memberData);
		ml += Serializer.GetStringMaxLength(token, "");
		ml += Serializer.GetStringMaxLength(oAuthAccessToken, "");
		ml += Serializer.GetStringMaxLength(returnMessage, "");
		ml += Serializer.GetStringMaxLength(reserved, "");

		return ml;
	}

	public void Save(OutputStream w) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(w);
		if (!bSubMessageFlag) {
			dos.writeInt(nMsgID);
		}
		Serializer.SaveMessage(dos, header);
		Serializer.SaveMessage(dos, memberData);
		Serializer.SaveString(dos, token, "");
		Serializer.SaveString(dos, oAuthAccessToken, "");
		Serializer.SaveString(dos, returnMessage, "");
		Serializer.SaveString(dos, reserved, "");
	}

	/**
	 * Writing through a ByteBuffer advances its position, and that position is the final length
	 * used to decide whether to trim.
	 */
	public byte[] Save() throws IOException, XDRException {
		int bytearraysize = GetMaxLength();
		byte[] buffer = new byte[bytearraysize];
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		if (!bSubMessageFlag) {
			bb.putInt(nMsgID);
		}
		Serializer.SaveMessage(bb, header);
		Serializer.SaveMessage(bb, memberData);
		Serializer.SaveString(bb, token, "");
		Serializer.SaveString(bb, oAuthAccessToken, "");
		Serializer.SaveString(bb, returnMessage, "");
		Serializer.SaveString(bb, reserved, "");
		// A position equal to bytearraysize means the estimate was exact, and buffer is returned
		// with no copy.
		if (bb.position() != bytearraysize) {
			byte[] temparray = new byte[bb.position()];
			System.arraycopy(buffer, 0, temparray, 0, bb.position());
			return temparray;
		} else {
			return buffer;
		}
	}

	/**
	 * A mismatched identifier throws before any field is assigned; later failures can leave the
	 * object partly loaded.
	 */
	public void Load(InputStream r) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(r);
		// Read Message identifier
		if (!bSubMessageFlag && (nMsgID != dis.readInt())) {
			throw new XDRException(
					"AnsToastReMappingByOAuth.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(dis, header);
		Serializer.LoadMessage(dis, memberData);
		token = Serializer.LoadString(dis, "");
		oAuthAccessToken = Serializer.LoadString(dis, "");
		returnMessage = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
	}

	/**
	 * The validity check covers only the starting offset; running past the end of src during the
	 * reads fails inside ByteBuffer or Serializer instead.
	 */
	public int Load(byte[] src, int offset) throws IOException, XDRException {
		if (offset >= src.length || offset < 0) {
			throw new XDRException(
					"AnsToastReMappingByOAuth.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(src);
		bb.position(offset);
		if (!bSubMessageFlag && (nMsgID != bb.getInt())) {
			throw new XDRException(
					"AnsToastReMappingByOAuth.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bb, header);
		Serializer.LoadMessage(bb, memberData);
		token = Serializer.LoadString(bb, "");
		oAuthAccessToken = Serializer.LoadString(bb, "");
		returnMessage = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
		// For a message starting at offset 12 whose last string ends at position 112, the result
		// is 100.
		return (bb.position() - offset);
	}

	public void SetSubMessageFlag(boolean sm) {
		bSubMessageFlag = sm;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsToastReMappingByOAuth";
	}
}
