/*
 * Encodes and decodes a request made of an optional int identifier, a header message, two strings,
 * the int gameNo and three further strings, with no nested messages after the header. Every size,
 * save and load method follows this one field order, and all of them consult the shared
 * sub-message flag to decide whether the identifier comes first.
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

public class ReqToastGetDefaultMemberNo implements IMessage {
	/**
	 * 메시지 ID
	 */
	public static final int nMsgID = 26012090;
	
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
	 * machineID
	 */
	public java.lang.String machineID;
	
	/**
	 * mac
	 */
	public java.lang.String mac;
	
	/**
	 * udid
	 */
	public java.lang.String udid;
	
	/**
	 * Read by all size, save and load methods. Only SetSubMessageFlag changes it.
	 */
	private boolean bSubMessageFlag;

	public ReqToastGetDefaultMemberNo() {
		bSubMessageFlag = false;
	}
	
	public int GetLength() throws XDRException {
		// Adds the identifier only when the flag is false, then the header and each field in write
		// order.
		return ((bSubMessageFlag == false ? Serializer.GetIntLength(nMsgID): 0)
							+ Serializer.GetMessageLength(header)
			+ Serializer.GetStringLength(serviceDomain, "")
			+ Serializer.GetStringLength(oAuthProvider, "")
			+ Serializer.GetIntLength(gameNo)
			+ Serializer.GetStringLength(machineID, "")
			+ Serializer.GetStringLength(mac, "")
			+ Serializer.GetStringLength(udid, ""));
	}
	
	public int GetMaxLength() throws XDRException {
		// Strings are counted at their maximum length, so this is at least GetLength whenever each
		// string's maximum covers its actual length.
		return ((bSubMessageFlag == false ? Serializer.GetIntLength(nMsgID): 0)
							+ Serializer.GetMessageLength(header)
			+ Serializer.GetStringMaxLength(serviceDomain, "")
			+ Serializer.GetStringMaxLength(oAuthProvider, "")
			+ Serializer.GetIntLength(gameNo)
			+ Serializer.GetStringMaxLength(machineID, "")
			+ Serializer.GetStringMaxLength(mac, "")
			+ Serializer.GetStringMaxLength(udid, ""));
	}
	
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(os);
		
		if(bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		Serializer.SaveMessage(dos, header);
		Serializer.SaveString(dos, serviceDomain, "");
		Serializer.SaveString(dos, oAuthProvider, "");
		Serializer.SaveInt(dos, gameNo);
		Serializer.SaveString(dos, machineID, "");
		Serializer.SaveString(dos, mac, "");
		Serializer.SaveString(dos, udid, "");
	}
	
	public byte[] Save() throws IOException, XDRException {
		// The array is sized by GetMaxLength and trimmed afterwards, so its length is only a
		// ceiling on the encoded size.
		int size = GetMaxLength();
		byte[] data = new byte[size];
		
		ByteBuffer buffer = ByteBuffer.wrap(data);
		
		if(bSubMessageFlag == false)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveString(buffer, serviceDomain, "");
		Serializer.SaveString(buffer, oAuthProvider, "");
		Serializer.SaveInt(buffer, gameNo);
		Serializer.SaveString(buffer, machineID, "");
		Serializer.SaveString(buffer, mac, "");
		Serializer.SaveString(buffer, udid, "");
		
		if(buffer.position() != size) {
			byte[] newData = new byte[buffer.position()];
			System.arraycopy(data, 0, newData, 0, buffer.position());
			return newData;
		}
		
		return data;
	}
	
	public void Load(InputStream is) throws IOException, XDRException {
		// The identifier is read and compared before the header. A mismatch throws XDRException
		// and leaves every field as it was.
		DataInputStream dis = new DataInputStream(is);
		
		if(bSubMessageFlag == false) {
			int msgID = dis.readInt();
			if(nMsgID != msgID)
				throw new XDRException("ReqToastGetDefaultMemberNo.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(dis, header);
		serviceDomain = Serializer.LoadString(dis, "");
		oAuthProvider = Serializer.LoadString(dis, "");
		gameNo = Serializer.LoadInt(dis);
		machineID = Serializer.LoadString(dis, "");
		mac = Serializer.LoadString(dis, "");
		udid = Serializer.LoadString(dis, "");
	}
	
	public int Load(byte[] dataByte, int pos) throws IOException, XDRException {
		// Offsets outside 0 to length minus one throw. For a 12-byte array, pos 12 is rejected.
		if(pos >= dataByte.length || pos < 0)
			throw new XDRException("ReqToastGetDefaultMemberNo.Load() - Invalid value of offset");
		
		ByteBuffer buffer = ByteBuffer.wrap(dataByte);
		buffer.position(pos);
		
		if(bSubMessageFlag == false) {
			int msgID = buffer.getInt();
			if(nMsgID != msgID)
				throw new XDRException("ReqToastGetDefaultMemberNo.Load() - Invalid message identifier");
		}
		
		Serializer.LoadMessage(buffer, header);
		serviceDomain = Serializer.LoadString(buffer, "");
		oAuthProvider = Serializer.LoadString(buffer, "");
		gameNo = Serializer.LoadInt(buffer);
		machineID = Serializer.LoadString(buffer, "");
		mac = Serializer.LoadString(buffer, "");
		udid = Serializer.LoadString(buffer, "");
		
		// Returns the bytes consumed from pos, which lets a caller step to whatever follows in the
		// same array.
		return buffer.position() - pos;
	}
	
	public void SetSubMessageFlag(boolean flag) {
		bSubMessageFlag = flag;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int GetID() { return nMsgID; }
	
	public java.lang.String GetName() { return "ReqToastGetDefaultMemberNo"; }
}
