/*
 * Encodes and decodes a reply message made of a nested header message and one string, to a stream
 * or to a byte array. The two length methods, both Save methods and both Load methods walk the
 * same fields in the same order, so a change to one must be made in all of them. Unless the
 * sub-message flag is set, each encoding starts with the 4-byte message ID, and each decode throws
 * on a different ID.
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

public class AnsWithdrawAccountForToast implements IMessage {
	public static final int nMsgID = 125274682;
	public AnsHeader header;
	public String returnMessage;
	
	private boolean bSubMessageFlag = false;
	
	public AnsWithdrawAccountForToast()
	{
		// header is never reassigned, so this object is the one that every Serializer save and
		// load call in the class works on.
		header = new AnsHeader();
		
	}
	public int GetLength() throws XDRException {
		int nLen = 0;
		if(!bSubMessageFlag)
			nLen += Serializer.GetIntLength(nMsgID);
		nLen += Serializer.GetMessageLength(header);
		nLen += Serializer.GetStringLength(returnMessage, "");
		return nLen;
	}
	
	public int GetMaxLength() throws XDRException {
		int nLen = 0;
		if(!bSubMessageFlag)
			nLen += Serializer.GetIntLength(nMsgID);
		nLen += Serializer.GetMessageLength(header);
		nLen += Serializer.GetStringMaxLength(returnMessage, "");
		return nLen;
	}
	
	public void Save( OutputStream os ) throws IOException, XDRException
	{
		DataOutputStream dataOutputStream = new DataOutputStream(os);
		
		if(!bSubMessageFlag)
			dataOutputStream.writeInt(nMsgID);
		
		Serializer.SaveMessage(dataOutputStream, header);
		Serializer.SaveString(dataOutputStream, returnMessage, "");
	}	
	
	public byte[] Save() throws IOException, XDRException {
		int nMaxLength = GetMaxLength();
		// The buffer is sized by the upper bound from GetMaxLength, not the exact length, and any
		// unused tail is cut off below.
		byte[] buff = new byte[nMaxLength];
		ByteBuffer byteBuffer = ByteBuffer.wrap(buff);
		
		if(!bSubMessageFlag)
			byteBuffer.putInt(nMsgID);
		
		Serializer.SaveMessage(byteBuffer, header);
		Serializer.SaveString(byteBuffer, returnMessage, "");
		
		// Example: if the bound is 120 bytes but 87 were written, a new 87-byte array is returned.
		// When the two match, buff itself is returned without a copy.
		if (byteBuffer.position() != nMaxLength)
		{
			byte[] retfinal = new byte[byteBuffer.position()];
		    System.arraycopy(buff, 0, retfinal, 0, byteBuffer.position());
		    return retfinal;
		}
		
		return buff;		
	}	
	
	public void Load( InputStream is ) throws IOException, XDRException
	{
		DataInputStream dataInputStream = new DataInputStream(is);
		
		if(!bSubMessageFlag)
		{
			int nVerifyMsgKey = dataInputStream.readInt();
			if(nVerifyMsgKey != nMsgID)
			{
				throw new XDRException("AnsWithdrawAccountForToast.Load() - Invalid message identifier");
			}
		}
		
		Serializer.LoadMessage(dataInputStream, header);
		returnMessage = Serializer.LoadString(dataInputStream, "");
	}
	
	public int Load( byte[] buff, int offset) throws IOException, XDRException {
		// The offset must point inside buff. An offset equal to buff.length is rejected as well.
		if (offset >= buff.length || offset < 0)
			throw new XDRException("AnsWithdrawAccountForToast.Load() - Invalid value of offset");
		
		ByteBuffer byteBuffer = ByteBuffer.wrap(buff);
		byteBuffer.position(offset);
		
		if(!bSubMessageFlag)
		{
			int nVerifyMsgKey = byteBuffer.getInt();
			if(nVerifyMsgKey != nMsgID)
			{
				throw new XDRException("AnsWithdrawAccountForToast.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(byteBuffer, header);
		returnMessage = Serializer.LoadString(byteBuffer, "");
		
		// Returns the number of bytes consumed, not the new position. Starting at offset 16 and
		// ending at 60 yields 44, so a caller can step to the next message.
		return byteBuffer.position() - offset;
	}
	
	public void SetSubMessageFlag( boolean flag )
	{
		bSubMessageFlag = flag;
	}
	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	
	public int GetID()
	{
		return nMsgID;
	}
	
	public String GetName()
	{
		return "AnsWithdrawAccountForToast";
	}	
}
