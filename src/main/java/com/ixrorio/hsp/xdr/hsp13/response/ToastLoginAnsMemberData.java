/*
 * Encodes and decodes a flat record of one long member number and nine strings, to a stream or to
 * a byte array, with no nested messages. GetLength, GetMaxLength, both Save methods and both Load
 * methods walk the fields in one fixed order, from memberNo to reserved. A field that is added or
 * moved in one method must be added or moved in all six, or later fields are read from the wrong
 * bytes. Unless the sub-message flag is set, encoding begins with the 4-byte message ID, and
 * decoding throws on a different ID.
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

public class ToastLoginAnsMemberData implements IMessage {
	/**
	 * This is compared against the first int that Load reads. writeInt and ByteBuffer's default
	 * order are both big-endian, so the stream and array encodings share the same leading bytes.
	 */
	public static final int nMsgID = 127277466;
	public long	 memberNo;
	public String	 birth;	
	public String	 oAuthProvider;
	public String	 oAuthUserID;
	public String	 displayName;
	public String	 nickname;
	public String	 photoURL;
	public String	 thumbnailURL;
	public String	 idType;	
	public String	 reserved;	
	
	/**
	 * Writer and reader must agree on this flag. If only one side sets it, the four ID bytes are
	 * either expected but missing or read as the start of memberNo.
	 */
	private boolean bSubMessageFlag = false;
	
	public ToastLoginAnsMemberData()
	{
		
	}
	public int GetLength() throws XDRException {
		int nLen = 0;
		if(!bSubMessageFlag)
			nLen += Serializer.GetIntLength(nMsgID);
		nLen += Serializer.GetLongLength(memberNo);
		nLen += Serializer.GetStringLength(birth, "");
		nLen += Serializer.GetStringLength(oAuthProvider, "");
		nLen += Serializer.GetStringLength(oAuthUserID, "");
		nLen += Serializer.GetStringLength(displayName, "");
		nLen += Serializer.GetStringLength(nickname, "");
		nLen += Serializer.GetStringLength(photoURL, "");
		nLen += Serializer.GetStringLength(thumbnailURL, "");
		nLen += Serializer.GetStringLength(idType, "");
		nLen += Serializer.GetStringLength(reserved, "");
		
		return nLen;
	}
	
	public int GetMaxLength() throws XDRException {
		int nLen = 0;
		if(!bSubMessageFlag)
			nLen += Serializer.GetIntLength(nMsgID);
		nLen += Serializer.GetLongLength(memberNo);
		// Per-string upper bounds let Save allocate one array before writing. Summed over nine
		// strings, this can exceed the exact size from GetLength, and Save trims the difference
		// afterwards.
		nLen += Serializer.GetStringMaxLength(birth, "");
		nLen += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLen += Serializer.GetStringMaxLength(oAuthUserID, "");
		nLen += Serializer.GetStringMaxLength(displayName, "");
		nLen += Serializer.GetStringMaxLength(nickname, "");
		nLen += Serializer.GetStringMaxLength(photoURL, "");
		nLen += Serializer.GetStringMaxLength(thumbnailURL, "");
		nLen += Serializer.GetStringMaxLength(idType, "");
		nLen += Serializer.GetStringMaxLength(reserved, "");
		
		return nLen;
	}
	
	public void Save( OutputStream os ) throws IOException, XDRException
	{
		// Nothing is flushed or closed here, so the caller keeps ownership of the stream.
		DataOutputStream dataOutputStream = new DataOutputStream(os);
		
		if(!bSubMessageFlag)
			dataOutputStream.writeInt(nMsgID);
		Serializer.SaveLong(dataOutputStream, memberNo);
		Serializer.SaveString(dataOutputStream, birth, "");	
		Serializer.SaveString(dataOutputStream, oAuthProvider, "");	
		Serializer.SaveString(dataOutputStream, oAuthUserID, "");	
		Serializer.SaveString(dataOutputStream, displayName, "");	
		Serializer.SaveString(dataOutputStream, nickname, "");	
		Serializer.SaveString(dataOutputStream, photoURL, "");	
		Serializer.SaveString(dataOutputStream, thumbnailURL, "");	
		Serializer.SaveString(dataOutputStream, idType, "");	
		Serializer.SaveString(dataOutputStream, reserved, "");	
	}	
	
	public byte[] Save() throws IOException, XDRException {
		int nMaxLength = GetMaxLength();
		byte[] buff = new byte[nMaxLength];
		ByteBuffer byteBuffer = ByteBuffer.wrap(buff);
		
		if(!bSubMessageFlag)
			byteBuffer.putInt(nMsgID);
		Serializer.SaveLong(byteBuffer, memberNo);
		Serializer.SaveString(byteBuffer, birth, "");	
		Serializer.SaveString(byteBuffer, oAuthProvider, "");	
		Serializer.SaveString(byteBuffer, oAuthUserID, "");	
		Serializer.SaveString(byteBuffer, displayName, "");	
		Serializer.SaveString(byteBuffer, nickname, "");	
		Serializer.SaveString(byteBuffer, photoURL, "");	
		Serializer.SaveString(byteBuffer, thumbnailURL, "");	
		Serializer.SaveString(byteBuffer, idType, "");	
		Serializer.SaveString(byteBuffer, reserved, "");	
		// Trims the array when fewer bytes were written than the bound. For example, 300 bytes
		// allocated and 212 written returns a 212-byte copy.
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
				throw new XDRException("ToastLoginAnsMemberData.Load() - Invalid message identifier");
			}
		}
		
		// Fields are assigned one by one. If a read fails partway, the earlier fields already hold
		// new values while the later ones keep their old values.
		memberNo = Serializer.LoadLong(dataInputStream);
		birth = Serializer.LoadString(dataInputStream, "");
		oAuthProvider = Serializer.LoadString(dataInputStream, "");
		oAuthUserID = Serializer.LoadString(dataInputStream, "");
		displayName = Serializer.LoadString(dataInputStream, "");
		nickname = Serializer.LoadString(dataInputStream, "");
		photoURL = Serializer.LoadString(dataInputStream, "");
		thumbnailURL = Serializer.LoadString(dataInputStream, "");
		idType = Serializer.LoadString(dataInputStream, "");
		reserved = Serializer.LoadString(dataInputStream, "");
	}
	
	public int Load( byte[] buff, int offset) throws IOException, XDRException {
		// Rejects a negative offset, or one at or past the end, before wrapping. A remainder
		// shorter than four bytes still makes getInt throw BufferUnderflowException rather than
		// XDRException.
		if (offset >= buff.length || offset < 0)
			throw new XDRException("ToastLoginAnsMemberData.Load() - Invalid value of offset");
		
		ByteBuffer byteBuffer = ByteBuffer.wrap(buff);
		byteBuffer.position(offset);
		
		if(!bSubMessageFlag)
		{
			int nVerifyMsgKey = byteBuffer.getInt();
			if(nVerifyMsgKey != nMsgID)
			{
				throw new XDRException("ToastLoginAnsMemberData.Load() - Invalid message identifier");
			}
		}
		
		memberNo = Serializer.LoadLong(byteBuffer);
		birth = Serializer.LoadString(byteBuffer, "");
		oAuthProvider = Serializer.LoadString(byteBuffer, "");
		oAuthUserID = Serializer.LoadString(byteBuffer, "");
		displayName = Serializer.LoadString(byteBuffer, "");
		nickname = Serializer.LoadString(byteBuffer, "");
		photoURL = Serializer.LoadString(byteBuffer, "");
		thumbnailURL = Serializer.LoadString(byteBuffer, "");
		idType = Serializer.LoadString(byteBuffer, "");
		reserved = Serializer.LoadString(byteBuffer, "");
		
		// Returns the bytes consumed from offset, so a caller can add this to offset to reach the
		// data after this record.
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
		return "ToastLoginAnsMemberData";
	}	
}
