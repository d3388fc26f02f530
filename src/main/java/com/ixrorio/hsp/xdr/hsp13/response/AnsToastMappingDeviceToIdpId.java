/*
 * Encodes and decodes a response laid out as an optional int identifier, the header, the member
 * data, and then three strings: token, returnMessage and reserved. There is no oAuthAccessToken
 * here, so the layout is shorter than the OAuth login and mapping responses even though it reuses
 * their member-data type. The length, save and load methods share that order, and the sub-message
 * flag decides whether the identifier is written and checked.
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

public class AnsToastMappingDeviceToIdpId implements IMessage {

	/**
	 * Checked by both Load methods before anything else is read, unless the instance has been
	 * marked as a sub-message.
	 */
	public static final int nMsgID = 189675994;
	public String token;

	public String reserved;

	public String returnMessage;

	public AnsHeader header;

	public ToastLoginAnsMemberData memberData;

	private boolean bSubMessageFlag;

	/**
	 * The flag starts false, so by default the identifier is written and required.
	 */
	public AnsToastMappingDeviceToIdpId() {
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
		l += Serializer.GetStringLength(returnMessage, "");
		l += Serializer.GetStringLength(reserved, "");
		return l;
	}

	/**
	 * The byte-array Save sizes its buffer from this sum, so every part that Save writes must also
	 * be counted here.
	 */
	public int GetMaxLength() throws XDRException {
		int ml = 0;
		if (!bSubMessageFlag) {
			ml += Serializer.GetIntLength(nMsgID);
		}
		ml += Serializer.GetMessageLength(header);
		ml += Serializer.GetMessageLength(memberData);
		ml += Serializer.GetStringMaxLength(token, "");
		ml += Serializer.GetStringMaxLength(returnMessage, "");
		ml += Serializer.GetStringMaxLength(reserved, "");

		return ml;
	}

	/**
	 * Writes the same bytes as the byte-array Save but streams them to w, with no buffer to size
	 * or trim.
	 */
	public void Save(OutputStream w) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(w);
		if (!bSubMessageFlag) {
			dos.writeInt(nMsgID);
		}
		Serializer.SaveMessage(dos, header);
		Serializer.SaveMessage(dos, memberData);
		Serializer.SaveString(dos, token, "");
		Serializer.SaveString(dos, returnMessage, "");
		Serializer.SaveString(dos, reserved, "");
	}

	/**
	 * Allocates GetMaxLength bytes, writes the message, then trims to the written length: with a
	 * maximum of 90 and 64 bytes written, a 64-byte copy comes back.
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
		Serializer.SaveString(bb, returnMessage, "");
		Serializer.SaveString(bb, reserved, "");
		if (bb.position() != bytearraysize) {
			byte[] temparray = new byte[bb.position()];
			System.arraycopy(buffer, 0, temparray, 0, bb.position());
			return temparray;
		} else {
			return buffer;
		}
	}

	/**
	 * Consumes exactly this message from r, leaving the stream positioned at whatever follows; no
	 * offset applies here.
	 */
	public void Load(InputStream r) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(r);
		// Read Message identifier
		if (!bSubMessageFlag && (nMsgID != dis.readInt())) {
			throw new XDRException(
					"AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(dis, header);
		Serializer.LoadMessage(dis, memberData);
		token = Serializer.LoadString(dis, "");
		returnMessage = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
	}

	/**
	 * Returns how many bytes were read starting at offset, so several messages packed back to back
	 * in one array can be parsed in turn.
	 */
	public int Load(byte[] src, int offset) throws IOException, XDRException {
		// Rejects an offset outside 0 to src.length minus 1 before any read; an offset inside that
		// range can still leave too few bytes for the fields.
		if (offset >= src.length || offset < 0) {
			throw new XDRException(
					"AnsToastMappingDeviceToIdpId.Load() - Invalid value of offset");
		}
		ByteBuffer bb = ByteBuffer.wrap(src);
		bb.position(offset);
		if (!bSubMessageFlag && (nMsgID != bb.getInt())) {
			throw new XDRException(
					"AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(bb, header);
		Serializer.LoadMessage(bb, memberData);
		// These string reads mirror the three writes in Save, and the order must stay in step with
		// them.
		token = Serializer.LoadString(bb, "");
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
		return "AnsToastMappingDeviceToIdpId";
	}
}
