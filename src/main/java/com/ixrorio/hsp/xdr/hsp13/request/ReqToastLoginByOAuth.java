/*
 * Encodes and decodes an OAuth login request. The optional int message ID comes first, then a
 * header message, string and int fields, and three nested messages: the OAuth profile, the OAuth
 * data and the bi-data. The size methods, both Save overloads and both Load overloads all walk
 * that same order, so any change to a field has to be made in all six places. The private
 * sub-message flag decides whether the leading ID is counted, written and checked, and it must
 * hold the same value on both ends.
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

public class ReqToastLoginByOAuth implements IMessage{
    /**
     * Compared against the first int read by Load whenever the sub-message flag is clear; any
     * other value raises XDRException before any field is read.
     */
    public static final int nMsgID = 34969978;

    public ReqHeader header;
    public String serviceDomain;
    public String oAuthProvider;
    public int gameNo;
    public String clientID;
    public String endpoint;
    public String reserved;
    public ToastLoginReqOAuthProfile oAuthProfile;
    public ToastLoginReqOAuthData oAuthData;
    public ToastLoginReqBiData biData;

    public ReqToastLoginByOAuth()
    {
        // All three nested messages and the header exist from construction, because Load fills
        // them in place and does not assign them.
        header = new ReqHeader();
        oAuthProfile = new ToastLoginReqOAuthProfile();
        oAuthData = new ToastLoginReqOAuthData();
        biData = new ToastLoginReqBiData();
    }

    public int GetLength() throws XDRException
    {
        // The exact encoded size, summing each field in write order; it leaves out the four-byte
        // ID that writeInt would add when the flag is set.
        return (!bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0) + 
				Serializer.GetMessageLength(this.header) + 
				Serializer.GetStringLength(this.serviceDomain, "") + 
				Serializer.GetStringLength(this.oAuthProvider, "") + 
				Serializer.GetIntLength(this.gameNo) + 
				Serializer.GetStringLength(this.clientID, "") + 
				Serializer.GetStringLength(this.endpoint, "") + 
				Serializer.GetStringLength(this.reserved, "") + 
				Serializer.GetMessageLength(this.oAuthProfile) + 
				Serializer.GetMessageLength(this.oAuthData) + 
				Serializer.GetMessageLength(this.biData);
    }

    public int GetMaxLength() throws XDRException
    {
        // An upper bound used by Save() to size its buffer; only the string terms differ from
        // GetLength, while the nested messages use GetMessageLength in both.
        return (!bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0) + 
				Serializer.GetMessageLength(this.header) + 
				Serializer.GetStringMaxLength(this.serviceDomain, "") + 
				Serializer.GetStringMaxLength(this.oAuthProvider, "") + 
				Serializer.GetIntLength(this.gameNo) + 
				Serializer.GetStringMaxLength(this.clientID, "") + 
				Serializer.GetStringMaxLength(this.endpoint, "") + 
				Serializer.GetStringMaxLength(this.reserved, "") + 
				Serializer.GetMessageLength(this.oAuthProfile) + 
				Serializer.GetMessageLength(this.oAuthData) + 
				Serializer.GetMessageLength(this.biData);
    }

    public void Save(OutputStream os) throws IOException,XDRException
    {
        // Writes into the caller's stream, which this method neither flushes nor closes.
        DataOutputStream dos = new DataOutputStream(os);

		if (!bSubMessageFlag)
			dos.writeInt(nMsgID);

        Serializer.SaveMessage(dos, this.header);
        Serializer.SaveString(dos, this.serviceDomain, "");
        Serializer.SaveString(dos, this.oAuthProvider, "");
        Serializer.SaveInt(dos, this.gameNo);
        Serializer.SaveString(dos, this.clientID, "");
        Serializer.SaveString(dos, this.endpoint, "");
        Serializer.SaveString(dos, this.reserved, "");
        // The nested messages follow the flat fields; Load reads them in this same sequence,
        // profile, then data, then bi-data.
        Serializer.SaveMessage(dos, this.oAuthProfile);
        Serializer.SaveMessage(dos, this.oAuthData);
        Serializer.SaveMessage(dos, this.biData);
    }

    public byte[] Save() throws IOException,XDRException
    {
		// The maximum-size array is filled through a ByteBuffer, and the unused tail is cut off
		// below by copying only the bytes up to the final position.
		byte[] arrBytes = new byte[ GetMaxLength() ];

        ByteBuffer bb = ByteBuffer.wrap( arrBytes );

		if (!bSubMessageFlag)
			bb.putInt(nMsgID);

        Serializer.SaveMessage(bb, this.header);

        Serializer.SaveString(bb, this.serviceDomain, "");
        Serializer.SaveString(bb, this.oAuthProvider, "");
        Serializer.SaveInt(bb, this.gameNo);
        Serializer.SaveString(bb, this.clientID, "");
        Serializer.SaveString(bb, this.endpoint, "");
        Serializer.SaveString(bb, this.reserved, "");
        Serializer.SaveMessage(bb, this.oAuthProfile);
        Serializer.SaveMessage(bb, this.oAuthData);
        Serializer.SaveMessage(bb, this.biData);

        // If the estimate was exact, the position equals the length and no copy is made.
        if (bb.position() != arrBytes.length) {
			byte[] newBytes = new byte[bb.position()];
			System.arraycopy(arrBytes, 0, newBytes, 0, bb.position());
			return newBytes;
		}

		return arrBytes;
    }

    public void Load(InputStream is) throws IOException,XDRException
    {
        DataInputStream dis = new DataInputStream(is);
		// When the flag is set the header must be the first thing in the stream, since no ID is
		// read.
		if (!bSubMessageFlag)
		{
			int nClassID = dis.readInt();
			if (nMsgID != nClassID)
			{
				throw (new XDRException("ReqToastLoginByOAuth.Load() - Invalid message identifier"));
			}
		}

        Serializer.LoadMessage(dis,this.header);
        this.serviceDomain = Serializer.LoadString(dis, "");
        this.oAuthProvider = Serializer.LoadString(dis, "");
        this.gameNo = Serializer.LoadInt(dis);
        this.clientID = Serializer.LoadString(dis, "");
        this.endpoint = Serializer.LoadString(dis, "");
        this.reserved = Serializer.LoadString(dis, "");
        Serializer.LoadMessage(dis,this.oAuthProfile);
        Serializer.LoadMessage(dis,this.oAuthData);
        Serializer.LoadMessage(dis,this.biData);
    }

	/**
	 * 
	 * @param arrBytes
	 * @param offset
	 * @return load된 바이트 수
	 * @throws IOException
	 * @throws XDRException
	 */
	public int Load( byte[] arrBytes, int offset ) throws IOException,XDRException
    {
		// Checked before wrapping, so a negative offset or one at or past the end fails with
		// XDRException and not a buffer error.
		if ( offset >= arrBytes.length || offset < 0 ) {
			throw (new XDRException("ReqToastLoginByOAuth.Load() - Invalid value of offset"));
		}

		ByteBuffer bb = ByteBuffer.wrap(arrBytes);
		// Reading starts at offset inside the full array rather than in a slice, which is why the
		// return value below subtracts offset.
		bb.position(offset);

		if (!bSubMessageFlag)
		{
			int nClassID = bb.getInt();
			if (nMsgID != nClassID)
			{
				throw (new XDRException("ReqToastLoginByOAuth.Load() - Invalid message identifier"));
			}
		}

        Serializer.LoadMessage(bb,this.header);
        this.serviceDomain = Serializer.LoadString(bb, "");
        this.oAuthProvider = Serializer.LoadString(bb, "");
        this.gameNo = Serializer.LoadInt(bb);
        this.clientID = Serializer.LoadString(bb, "");
        this.endpoint = Serializer.LoadString(bb, "");
        this.reserved = Serializer.LoadString(bb, "");
        Serializer.LoadMessage(bb,this.oAuthProfile);
        Serializer.LoadMessage(bb,this.oAuthData);
        Serializer.LoadMessage(bb,this.biData);

		// Returns the span read from offset; with offset 0 and an end position of 120 it returns
		// 120.
		return bb.position() - offset;
    }

    // Internal
    private boolean bSubMessageFlag = false;
    /**
     * Changes the sizes, the output and the expected input together; use the same setting for Save
     * and Load.
     */
    public void SetSubMessageFlag(boolean bNew)
    {
        bSubMessageFlag = bNew;
    }
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

	public int GetID() { return nMsgID; }

	public String GetName() { return "ReqToastLoginByOAuth"; }

}
