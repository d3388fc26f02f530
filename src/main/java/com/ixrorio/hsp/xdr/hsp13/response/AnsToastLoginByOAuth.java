/*
 * Encodes and decodes one response message as a fixed sequence: an optional int identifier, the
 * nested header and member-data messages, then the strings token, oAuthAccessToken, returnMessage
 * and reserved. GetLength, GetMaxLength, both Save methods and both Load methods walk that same
 * order, so a field added or moved must change in all six together. The sub-message flag is the
 * one switch they share: when it is set, the identifier is neither written nor expected, so this
 * message can sit inside another message that carries its own tag.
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

public class AnsToastLoginByOAuth implements IMessage {

	/**
	 * Written first unless the flag is set, and compared on load so that bytes of a different
	 * message type are rejected before any field is assigned.
	 */
	public static final int nMsgID = 209601722;
	public String oAuthAccessToken;

	public String token;

	public String reserved;

	public String returnMessage;

	public AnsHeader header;

	public ToastLoginAnsMemberData memberData;

	private boolean bSubMessageFlag;

	/**
	 * The nested messages are created here so the length and save methods have objects to
	 * serialize and the load methods have objects to fill.
	 */
	public AnsToastLoginByOAuth() {
		header = new AnsHeader();
		memberData = new ToastLoginAnsMemberData();
		bSubMessageFlag = false;
	}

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

	/**
	 * An upper bound rather than an exact size: the byte-array Save allocates this many bytes and
	 * trims afterwards, so it must not be smaller than what is really written.
	 */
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
	 * ByteBuffer defaults to big-endian, like DataOutputStream.writeInt, so both Save paths
	 * produce the same identifier bytes.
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
		// If GetMaxLength gave 120 and writing stopped at position 85, only the first 85 bytes are
		// copied out, so the caller gets no unused tail.
		if (bb.position() != bytearraysize) {
			byte[] temparray = new byte[bb.position()];
			System.arraycopy(buffer, 0, temparray, 0, bb.position());
			return temparray;
		} else {
			return buffer;
		}
	}

	public void Load(InputStream r) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(r);
		// Read Message identifier
		if (!bSubMessageFlag && (nMsgID != dis.readInt())) {
			throw new XDRException(
					"AnsToastLoginByOAuth.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(dis, header);
		Serializer.LoadMessage(dis, memberData);
		token = Serializer.LoadString(dis, "");
		oAuthAccessToken = Serializer.LoadString(dis, "");
		returnMessage = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
	}

	/**
	 * Returns the bytes consumed so a caller can keep parsing at offset plus the result; starting
	 * at 7 and ending at 57 returns 50.
	 */
	public int Load(byte[] src, int offset) throws IOException, XDRException {
		// The offset must index an existing byte: with src.length 10, an offset of 10 or -1
		// throws, while 0 through 9 go on.
		if (offset >= src.length || offset < 0) {
			throw new XDRException(
					"AnsToastLoginByOAuth.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(src);
		bb.position(offset);
		if (!bSubMessageFlag && (nMsgID != bb.getInt())) {
			throw new XDRException(
					"AnsToastLoginByOAuth.Load() - Invalid message identifier");
		}
		// Fields are assigned one by one, so an exception partway through leaves earlier fields
		// updated and later ones holding their old values.
		Serializer.LoadMessage(bb, header);
		Serializer.LoadMessage(bb, memberData);
		token = Serializer.LoadString(bb, "");
		oAuthAccessToken = Serializer.LoadString(bb, "");
		returnMessage = Serializer.LoadString(bb, "");
		reserved = Serializer.LoadString(bb, "");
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
		return "AnsToastLoginByOAuth";
	}
}
