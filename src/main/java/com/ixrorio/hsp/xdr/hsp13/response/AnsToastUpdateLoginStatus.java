/*
 * Encodes and decodes a response carrying an integer message ID, an AnsHeader, a nested
 * ToastLoginAnsMemberData, and two strings, returnMessage and reserved. Every method visits these
 * in the same order (ID, header, memberData, returnMessage, reserved). The two length methods
 * count exactly what the two Save methods write, and the two Load methods read it back in that
 * sequence. Reordering or adding a field therefore needs matching edits in all six. The shared
 * sub-message flag decides whether the ID is present.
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

public class AnsToastUpdateLoginStatus implements IMessage
{
    /**
     * Value reported by GetID. It is written first and checked on load unless the sub-message flag
     * is set.
     */
    public static final int nMsgID = 154070874;
    public AnsHeader header = new AnsHeader();
    /**
     * Created with the object and filled in place by Load, so the same instance persists across
     * loads.
     */
    public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
    public String returnMessage;
    public String reserved;
    /**
     * When true, the encoding starts directly with the header, so a reader must know the type
     * without the ID.
     */
    private boolean bSubMessageFlag = false;
    
    /**
     * Sums each part in save order. Both string terms use GetStringLength, which is where this
     * differs from GetMaxLength.
     */
    public int GetLength() throws XDRException
    {
        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        nTotalLength += Serializer.GetMessageLength(memberData);
        nTotalLength += Serializer.GetStringLength(returnMessage, "");
        nTotalLength += Serializer.GetStringLength(reserved, "");
        
        return nTotalLength;
    }
    
    /**
     * Same sum as GetLength, but each string is sized with GetStringMaxLength. Save() relies on
     * this total to allocate its buffer.
     */
    public int GetMaxLength() throws XDRException
    {

        int nTotalLength = 0;
        
        if(false == bSubMessageFlag)
        {
            nTotalLength += Serializer.GetIntLength(nMsgID);
        }
        
        nTotalLength += Serializer.GetMessageLength(header);
        nTotalLength += Serializer.GetMessageLength(memberData);
        nTotalLength += Serializer.GetStringMaxLength(returnMessage, "");
        nTotalLength += Serializer.GetStringMaxLength(reserved, "");
        
        return nTotalLength;
    }
   
    public void Save(OutputStream os) throws IOException, XDRException
    {
        // The wrapper is not closed, leaving the caller's stream usable. The ID is written as 4
        // big-endian bytes, identical to putInt in Save().
        DataOutputStream dataOut = new DataOutputStream(os);
        
        if(false == bSubMessageFlag)
        {
            dataOut.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(dataOut, header);
        Serializer.SaveMessage(dataOut, memberData);
        Serializer.SaveString(dataOut, returnMessage, "");
        Serializer.SaveString(dataOut, reserved, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Allocates the maximum size up front and trims afterwards if the writes end earlier.
        int nLength = GetMaxLength();
        byte[] buffer = new byte[nLength];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        
        if(false == bSubMessageFlag)
        {
            byteBuffer.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(byteBuffer, header);
        Serializer.SaveMessage(byteBuffer, memberData);
        Serializer.SaveString(byteBuffer, returnMessage, "");
        Serializer.SaveString(byteBuffer, reserved, "");
        
        // For example, a 120-byte buffer filled to position 96 is copied into a new 96-byte array;
        // an exactly filled buffer is returned as is.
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
        // readInt throws EOFException on a stream shorter than 4 bytes. header and memberData keep
        // their objects and are filled in place, whereas both strings are replaced by the values
        // LoadString returns.
        DataInputStream dataIn = new DataInputStream(is);
        
        if(false == bSubMessageFlag)
        {
            // If the ID does not match, the method throws before reading any field.
            if(nMsgID != dataIn.readInt())
            {
                throw new XDRException("AnsToastUpdateLoginStatus.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(dataIn, header);
        Serializer.LoadMessage(dataIn, memberData);
        returnMessage = Serializer.LoadString(dataIn, "");
        reserved = Serializer.LoadString(dataIn, "");
    }
    
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // Only offsets in 0 to buffer.length - 1 are accepted.
        if(offset >= buffer.length || offset < 0)
        {
            throw new XDRException("AnsToastUpdateLoginStatus.Load() - Invalid value of offset");
        }
        
        // The ByteBuffer is backed by the caller's array and, through the Buffer cast, starts at
        // offset. getInt throws BufferUnderflowException if fewer than 4 bytes remain.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        if(false == bSubMessageFlag)
        {
            if(nMsgID != byteBuffer.getInt())
            {
                throw new XDRException("AnsToastUpdateLoginStatus.Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(byteBuffer, header);
        Serializer.LoadMessage(byteBuffer, memberData);
        returnMessage = Serializer.LoadString(byteBuffer, "");
        reserved = Serializer.LoadString(byteBuffer, "");
        
        // Returns the bytes consumed from offset. For offset 4 and an end position of 104 it
        // returns 100, so the next message starts at 104.
        return (byteBuffer.position() - offset);
    }
    
    /**
     * Set this before sizing, saving or loading, so that all of them treat the leading ID the same
     * way.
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
        return "AnsToastUpdateLoginStatus";
    }
    
}
