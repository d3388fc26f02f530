/*
 * Encodes and decodes a request message laid out as an optional int identifier, a header message,
 * two strings, the int gameNo, four more strings and two nested messages, in that fixed order. The
 * size methods, both Save methods and both Load methods walk this same field order. The
 * sub-message flag they share controls whether the identifier is present.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ReqToastCheckLoginStatus implements IMessage {
	/**
	 * 메시지 ID
	 */
	public static final int nMsgID = 27645098;
	
	/**
	 * header
	 */
	public ReqHeader header = new ReqHeader();
	
	/**
	 * serviceDomain
	 */
	public java.lang.String serviceDomain;
	
	/**
	 * oAuthProvider
	 */
	public java.lang.String oAuthProvider;
	
	/**
	 * gameNo
	 */
	public int gameNo;
	
	/**
	 * clientID
	 */
	public java.lang.String clientID;
	
	/**
	 * clientUUID
	 */
	public java.lang.String clientUUID;
	
	/**
	 * token
	 */
	public java.lang.String token;
	
	/**
	 * reserved
	 */
	public java.lang.String reserved;
	
	/**
	 * oAuthProfile
	 */
	public ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
	
	/**
	 * oAuthData
	 */
	public ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
	
	/**
	 * Writer and reader must use the same setting. If the writer leaves the identifier out and the
	 * reader expects it, the reader takes the first header bytes as the identifier.
	 */
	private boolean bSubMessageFlag;

	public ReqToastCheckLoginStatus() {
		bSubMessageFlag = false;
	}
	
	public int GetLength() throws XDRException {
		// Sums the same terms in the same order as Save writes them. Compared with the auto-login
		// request, it has no endpoint string and no third nested message.
		return ((bSubMessageFlag == false ? Serializer.GetIntLength(nMsgID): 0)
							+ Serializer.GetMessageLength(header)
			+ Serializer.GetStringLength(serviceDomain, "")
			+ Serializer.GetStringLength(oAuthProvider, "")
			+ Serializer.GetIntLength(gameNo)
			+ Serializer.GetStringLength(clientID, "")
			+ Serializer.GetStringLength(clientUUID, "")
			+ Serializer.GetStringLength(token, "")
			+ Serializer.GetStringLength(reserved, "")
			+ Serializer.GetMessageLength(oAuthProfile)
			+ Serializer.GetMessageLength(oAuthData));
	}
	
	public int GetMaxLength() throws XDRException {
		return ((bSubMessageFlag == false ? Serializer.GetIntLength(nMsgID): 0)
							+ Serializer.GetMessageLength(header)
			+ Serializer.GetStringMaxLength(serviceDomain, "")
			+ Serializer.GetStringMaxLength(oAuthProvider, "")
			+ Serializer.GetIntLength(gameNo)
			+ Serializer.GetStringMaxLength(clientID, "")
			+ Serializer.GetStringMaxLength(clientUUID, "")
			+ Serializer.GetStringMaxLength(token, "")
			+ Serializer.GetStringMaxLength(reserved, "")
			+ Serializer.GetMessageLength(oAuthProfile)
			+ Serializer.GetMessageLength(oAuthData));
	}
	
	public void Save(OutputStream os) throws IOException, XDRException {
		// Writes straight through to the caller's stream and neither flushes nor closes it, so
		// buffering and closing stay with the caller.
		DataOutputStream dos = new DataOutputStream(os);
		
		if(bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		Serializer.SaveString(dos, serviceDomain, "");
		Serializer.SaveString(dos, oAuthProvider, "");
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveString(dos, clientID, "");
		Serializer.SaveString(dos, clientUUID, "");
		Serializer.SaveString(dos, token, "");
		Serializer.SaveString(dos, reserved, "");
		Serializer.SaveMessage(dos, oAuthProfile);
		Serializer.SaveMessage(dos, oAuthData);
	}
	
	public byte[] Save() throws IOException, XDRException {
		int size = GetMaxLength();
		byte[] data = new byte[size];
		
		// ByteBuffer.wrap uses big-endian order, the same order DataOutputStream uses, so both
		// Save methods produce identical bytes for the identifier.
		ByteBuffer buffer = ByteBuffer.wrap(data);
		
		if(bSubMessageFlag == false)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveString(buffer, serviceDomain, "");
		Serializer.SaveString(buffer, oAuthProvider, "");
		Serializer.SaveInt(buffer, gameNo);
		Serializer.SaveString(buffer, clientID, "");
		Serializer.SaveString(buffer, clientUUID, "");
		Serializer.SaveString(buffer, token, "");
		Serializer.SaveString(buffer, reserved, "");
		Serializer.SaveMessage(buffer, oAuthProfile);
		Serializer.SaveMessage(buffer, oAuthData);
		
		// A shorter write is copied into an exactly sized array, so callers never see the unused
		// tail of the bound.
		if(buffer.position() != size) {
			byte[] newData = new byte[buffer.position()];
			System.arraycopy(data, 0, newData, 0, buffer.position());
			return newData;
		}
		
		return data;
	}
	
	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(is);
		
		if(bSubMessageFlag == false) {
			// The identifier is checked before any field is assigned, so a mismatch leaves this
			// object unchanged. A stream that ends early makes readInt throw EOFException.
			int msgID = dis.readInt();
			if(nMsgID != msgID)
				throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid message identifier");
		}
		
		// Nested messages are filled into the existing instances rather than new ones. If loading
		// fails partway, the fields already read keep their new values.
		Serializer.LoadMessage(dis, header);
		serviceDomain = Serializer.LoadString(dis, "");
		oAuthProvider = Serializer.LoadString(dis, "");
		gameNo = Serializer.LoadInt(dis);
		clientID = Serializer.LoadString(dis, "");
		clientUUID = Serializer.LoadString(dis, "");
		token = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
		Serializer.LoadMessage(dis, oAuthProfile);
		Serializer.LoadMessage(dis, oAuthData);
	}
	
	public int Load(byte[] dataByte, int pos) throws IOException, XDRException {
		// Rejects negative offsets and offsets at or past the array's end before any bytes are
		// read.
		if(pos >= dataByte.length || pos < 0)
			throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid value of offset");
		
		ByteBuffer buffer = ByteBuffer.wrap(dataByte);
		buffer.position(pos);
		
		if(bSubMessageFlag == false) {
			int msgID = buffer.getInt();
			if(nMsgID != msgID)
				throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(buffer, header);
		serviceDomain = Serializer.LoadString(buffer, "");
		oAuthProvider = Serializer.LoadString(buffer, "");
		gameNo = Serializer.LoadInt(buffer);
		clientID = Serializer.LoadString(buffer, "");
		clientUUID = Serializer.LoadString(buffer, "");
		token = Serializer.LoadString(buffer, "");
		reserved = Serializer.LoadString(buffer, "");
		Serializer.LoadMessage(buffer, oAuthProfile);
		Serializer.LoadMessage(buffer, oAuthData);
		
		// Bytes consumed from pos, for example 30 when reading starts at 0 and stops at position
		// 30.
		return buffer.position() - pos;
	}
	
	public void SetSubMessageFlag(boolean flag) {
		bSubMessageFlag = flag;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() { return nMsgID; }
	
	public java.lang.String GetName() { return "ReqToastCheckLoginStatus"; }
}
