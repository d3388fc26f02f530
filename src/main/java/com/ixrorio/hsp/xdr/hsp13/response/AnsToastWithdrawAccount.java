/*
 * Encodes and decodes a response made of an integer message ID, an AnsHeader and a returnMessage
 * string. The stream and byte-array paths write and read these three items in one fixed order, and
 * the two length methods add them up in that same order. Any change to the field list must
 * therefore be mirrored in all six methods. bSubMessageFlag controls whether the ID is part of the
 * encoding.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsToastWithdrawAccount implements IMessage
{
    /**
     * Identifier reported by GetID. It is written first and verified on load unless the
     * sub-message flag is set.
     */
    public static final int nMsgID = 195100026;
    public AnsHeader header = new AnsHeader();
    public String returnMessage;
    /**
     * When true, the ID is skipped in sizing, writing and reading, so the enclosing decoder must
     * already know this type.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Adds each field's size in write order. Only the string term differs from GetMaxLength, using
     * GetStringLength instead of GetStringMaxLength.
     */
    public int GetLength() throws XDRException
    {
        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        nTotalLength += Serializer.GetStringLength(returnMessage, "");
        
        return nTotalLength;
    }
    
    /**
     * This total sets the array size allocated by Save().
     */
    public int GetMaxLength() throws XDRException
    {
        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        nTotalLength += Serializer.GetStringMaxLength(returnMessage, "");
        
        return nTotalLength;
    }
   
    public void Save(OutputStream os) throws IOException, XDRException
    {
        // The caller's stream is not closed. writeInt puts 4 big-endian bytes, the same byte order
        // as ByteBuffer.putInt in Save().
        DataOutputStream dataOut = new DataOutputStream(os);
        
        if(false == bSubMessageFlag)
        {
            dataOut.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(dataOut, header);
        Serializer.SaveString(dataOut, returnMessage, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Allocates for the maximum size, then trims below when the writes finish earlier.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        
        if(false == bSubMessageFlag)
        {
            byteBuffer.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(byteBuffer, header);
        Serializer.SaveString(byteBuffer, returnMessage, "");
        
        // For example, if nLength is 48 and the position ends at 40, the first 40 bytes go into a
        // new array; when they are equal, the buffer is returned without a copy.
        if(byteBuffer.position() != nLength)
        {
            byte[] buffer2 = new byte[byteBuffer.position()];
            System.arraycopy(buffer, 0, buffer2, 0, byteBuffer.position());
            return buffer2;
        }
        else
        {
            return buffer;
        }
    }
    
    public void Load(InputStream is) throws IOException, XDRException
    {
        // readInt raises EOFException when fewer than 4 bytes arrive. The header object already
        // held in the field is loaded in place, and returnMessage receives the result of
        // LoadString.
        DataInputStream dataIn = new DataInputStream(is);
        
        if(false == bSubMessageFlag)
        {
            // A wrong ID throws before header or returnMessage changes.
            if(nMsgID != dataIn.readInt())
            {
                throw new XDRException("AnsToastWithdrawAccount.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(dataIn, header);
        returnMessage = Serializer.LoadString(dataIn, "");
    }
    
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // Offsets below 0 or at or past buffer.length are refused.
        if(offset >= buffer.length || offset < 0)
        {
            throw new XDRException("AnsToastWithdrawAccount.Load() - Invalid value of offset");
        }
        
        // The buffer reads the caller's array directly and begins at offset via the Buffer cast.
        // getInt throws BufferUnderflowException if fewer than 4 bytes remain.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        if(false == bSubMessageFlag)
        {
            if(nMsgID != byteBuffer.getInt())
            {
                throw new XDRException("AnsToastWithdrawAccount.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(byteBuffer, header);
        returnMessage = Serializer.LoadString(byteBuffer, "");
        
        // Bytes consumed from offset. For offset 12 and an end position of 60 the result is 48,
        // and a following message would begin at 60.
        return (byteBuffer.position() - offset);
    }
    
    /**
     * Set this before calling length, save or load, so that they all agree on whether the ID is
     * present.
     */
    public void SetSubMessageFlag(boolean bSubMessage)
    {
        bSubMessageFlag = bSubMessage;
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
        return "AnsToastWithdrawAccount";
    }
    
}
