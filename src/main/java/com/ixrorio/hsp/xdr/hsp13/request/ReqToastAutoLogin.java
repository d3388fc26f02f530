/*
 * Encodes and decodes one request message whose wire form is an optional int identifier, a header
 * message, two strings, the int gameNo, five more strings and three nested messages, in that fixed
 * order. GetLength and GetMaxLength add up the size of each part. Save writes the parts either to
 * a stream or into an array sized by GetMaxLength, and the two Load methods read them back in the
 * same order into these fields. The sub-message flag is the shared state that decides, in each of
 * these methods, whether the leading identifier is counted, written and checked.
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

public class ReqToastAutoLogin implements IMessage {
	/**
	 * 메시지 ID
	 */
	public static final int nMsgID = 60203786;
	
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
	 * endpoint
	 */
	public java.lang.String endpoint;
	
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
	 * biData
	 */
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();
	
	/**
	 * When true, the size, save and load methods all skip the leading int identifier. It starts
	 * false and changes only through SetSubMessageFlag.
	 */
	private boolean bSubMessageFlag;

	public ReqToastAutoLogin() {
		bSubMessageFlag = false;
	}
	
	public int GetLength() throws XDRException {
		// Gives the exact encoded size for the current values, with terms in the same order as
		// Save and Load. A new field has to be added at the same position in every one of these
		// methods, or sizes and offsets drift apart.
		return ((bSubMessageFlag == false ? Serializer.GetIntLength(nMsgID): 0)
							+ Serializer.GetMessageLength(header)
			+ Serializer.GetStringLength(serviceDomain, "")
			+ Serializer.GetStringLength(oAuthProvider, "")
			+ Serializer.GetIntLength(gameNo)
			+ Serializer.GetStringLength(clientID, "")
			+ Serializer.GetStringLength(clientUUID, "")
			+ Serializer.GetStringLength(token, "")
			+ Serializer.GetStringLength(endpoint, "")
			+ Serializer.GetStringLength(reserved, "")
			+ Serializer.GetMessageLength(oAuthProfile)
			+ Serializer.GetMessageLength(oAuthData)
			+ Serializer.GetMessageLength(biData));
	}
	
	public int GetMaxLength() throws XDRException {
		// Gives the upper bound that Save() uses to size its array. Strings are counted at their
		// maximum length, while the header and the three nested messages are counted at their
		// current length.
		return ((bSubMessageFlag == false ? Serializer.GetIntLength(nMsgID): 0)
							+ Serializer.GetMessageLength(header)
			+ Serializer.GetStringMaxLength(serviceDomain, "")
			+ Serializer.GetStringMaxLength(oAuthProvider, "")
			+ Serializer.GetIntLength(gameNo)
			+ Serializer.GetStringMaxLength(clientID, "")
			+ Serializer.GetStringMaxLength(clientUUID, "")
			+ Serializer.GetStringMaxLength(token, "")
			+ Serializer.GetStringMaxLength(endpoint, "")
			+ Serializer.GetStringMaxLength(reserved, "")
			+ Serializer.GetMessageLength(oAuthProfile)
			+ Serializer.GetMessageLength(oAuthData)
			+ Serializer.GetMessageLength(biData));
	}
	
	public void Save(OutputStream os) throws IOException, XDRException {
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
		Serializer.SaveString(dos, endpoint, "");
		Serializer.SaveString(dos, reserved, "");
		Serializer.SaveMessage(dos, oAuthProfile);
		Serializer.SaveMessage(dos, oAuthData);
		Serializer.SaveMessage(dos, biData);
	}
	
	public byte[] Save() throws IOException, XDRException {
		// The array is allocated at the bound and written in place, so if the writes go past its
		// capacity, ByteBuffer throws BufferOverflowException.
		int size = GetMaxLength();
		byte[] data = new byte[size];
		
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
		Serializer.SaveString(buffer, endpoint, "");
		Serializer.SaveString(buffer, reserved, "");
		Serializer.SaveMessage(buffer, oAuthProfile);
		Serializer.SaveMessage(buffer, oAuthData);
		Serializer.SaveMessage(buffer, biData);
		
		// Trims to the bytes actually written: a 200-byte bound with 150 bytes written returns a
		// new 150-byte copy. When the two match, the original array is returned without copying.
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
			int msgID = dis.readInt();
			if(nMsgID != msgID)
				throw new XDRException("ReqToastAutoLogin.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(dis, header);
		serviceDomain = Serializer.LoadString(dis, "");
		oAuthProvider = Serializer.LoadString(dis, "");
		gameNo = Serializer.LoadInt(dis);
		clientID = Serializer.LoadString(dis, "");
		clientUUID = Serializer.LoadString(dis, "");
		token = Serializer.LoadString(dis, "");
		endpoint = Serializer.LoadString(dis, "");
		reserved = Serializer.LoadString(dis, "");
		Serializer.LoadMessage(dis, oAuthProfile);
		Serializer.LoadMessage(dis, oAuthData);
		Serializer.LoadMessage(dis, biData);
	}
	
	public int Load(byte[] dataByte, int pos) throws IOException, XDRException {
		// Only offsets from 0 to length minus one get through. For a 10-byte array, pos 10 or pos
		// -1 throws before anything is read.
		if(pos >= dataByte.length || pos < 0)
			throw new XDRException("ReqToastAutoLogin.Load() - Invalid value of offset");
		
		ByteBuffer buffer = ByteBuffer.wrap(dataByte);
		buffer.position(pos);
		
		if(bSubMessageFlag == false) {
			int msgID = buffer.getInt();
			if(nMsgID != msgID)
				throw new XDRException("ReqToastAutoLogin.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(buffer, header);
		serviceDomain = Serializer.LoadString(buffer, "");
		oAuthProvider = Serializer.LoadString(buffer, "");
		gameNo = Serializer.LoadInt(buffer);
		clientID = Serializer.LoadString(buffer, "");
		clientUUID = Serializer.LoadString(buffer, "");
		token = Serializer.LoadString(buffer, "");
		endpoint = Serializer.LoadString(buffer, "");
		reserved = Serializer.LoadString(buffer, "");
		Serializer.LoadMessage(buffer, oAuthProfile);
		Serializer.LoadMessage(buffer, oAuthData);
		Serializer.LoadMessage(buffer, biData);
		
		// Returns the number of bytes consumed rather than the end offset. Starting at pos 4 and
		// ending at position 60 gives 56, which a caller can add to pos to reach the next message.
		return buffer.position() - pos;
	}
	
	public void SetSubMessageFlag(boolean flag) {
		bSubMessageFlag = flag;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() { return nMsgID; }
	
	public java.lang.String GetName() { return "ReqToastAutoLogin"; }
}
